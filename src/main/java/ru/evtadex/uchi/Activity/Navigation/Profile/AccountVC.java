/*
 * Hosts the account list: onCreate attaches an AccountListAdapter to the ListView. Each onStart
 * redraws the navigation bar and, on phones, locks the screen to landscape, and onSelectedData
 * redraws the navigation bar again when a selection is reported.
 */
package ru.evtadex.uchi.Activity.Navigation.Profile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.R;

public class AccountVC extends TemplateActivity implements ISelectedData {

	private ListView items;
	@Override
	public void onSelectedData(Integer gid) {
		NavBar.setNavBar(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_vc);
        items = (ListView)findViewById(R.id.items);
        AccountListAdapter adapter =  new AccountListAdapter(this);
        items.setAdapter(adapter);
    }

	@Override 
	public void onStart() {
		super.onStart();
        NavBar.setNavBar(this);
	    // Tablets keep their current orientation; only non-tablets are forced to landscape.
	    if (!Helper.isTablet(this)) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
	}

}
