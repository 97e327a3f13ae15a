/*
 * Shows the current account's name, student code, avatar and a grid of its subjects, and resizes
 * that grid to match the screen orientation. onCreate fills the views from AccountSingleton,
 * installs AccountGridAdapter and sizes the grid once. onStart rebuilds the nav bar and, on
 * non-tablets, requests landscape. That request goes through the overridden
 * setRequestedOrientation, which sizes the grid again for the requested orientation. Tapping the
 * avatar area opens MainVC.AvatarDialog, and onSelectedData redraws the avatar and nav bar.
 */
package ru.evtadex.uchi.Activity.Navigation.Profile

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.caverock.androidsvg.SVGImageView

import ru.evtadex.uchi.Activity.Navigation.MainVC
import ru.evtadex.uchi.Activity.TemplateActivity
import ru.evtadex.uchi.Helpers.Helper
import ru.evtadex.uchi.Helpers.ISelectedData
import ru.evtadex.uchi.Helpers.NavBar
import ru.evtadex.uchi.Models.Navigation.AccountSingleton
import ru.evtadex.uchi.R

class AccountActivity : TemplateActivity(), ISelectedData {

    /**
     * The passed value is ignored: the avatar is always re-read from AccountSingleton, so whatever
     * changed the current avatar there is reflected here.
     */
    override fun onSelectedData(value: Int?) {
        initAvatar()
        NavBar.setNavBar(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acount)
        val account = AccountSingleton.getAccount()
        findViewById<TextView>(R.id.name).text = account.name + '\n' + account.surname
        findViewById<TextView>(R.id.code).text = "Код ученика: " + account.student_id
        initAvatar()
        findViewById<GridView>(R.id.subjectlist).adapter = AccountGridAdapter(this)
        val orientation = resources.configuration.orientation
        // The first sizing uses the orientation the activity is currently in, before onStart may
        // request landscape.
        initGrid(orientation)
        val avatarlayout = findViewById<RelativeLayout>(R.id.avatarLayout)
        avatarlayout.setOnClickListener { _ ->
            MainVC.AvatarDialog().show(fragmentManager, "")
        }
    }

    /**
     * Does nothing when AccountSingleton has no avatar SVG, so any avatar already shown stays. The
     * 70dp size becomes device pixels and sets both SVG document sides; for example, at density
     * 2.0 the document is 140 by 140 pixels.
     */
    private fun initAvatar() {
        Log.e("HTX", "initAvatar called")
        val svg = AccountSingleton.getCurrentAvatarSVG()
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, resources.displayMetrics).toInt()
        if (svg != null) {
            svg.documentHeight = px.toFloat()
            svg.documentWidth = px.toFloat()
            val svgImageView = SVGImageView(this)
            svgImageView.setSVG(svg)
            // A new choice replaces the avatar drawn before it.
            findViewById<RelativeLayout>(R.id.avatarLayout).removeAllViews()
            findViewById<RelativeLayout>(R.id.avatarLayout).addView(svgImageView)
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(requestedOrientation)
        // The grid is resized whenever an orientation is requested, including the request made in
        // onStart. The requested screen orientation is turned into the configuration's constant,
        // which initGrid compares with.
        initGrid(when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> Configuration.ORIENTATION_LANDSCAPE
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> Configuration.ORIENTATION_PORTRAIT
            else -> resources.configuration.orientation
        })
    }

    /**
     * Gives the grid a fixed height of 140dp per row so every subject row is laid out inside the
     * surrounding ScrollView. For 5 subjects, landscape uses 2 columns and ceil(5 / 2.0) = 3 rows,
     * which is 420dp. Portrait uses 1 column and 5 rows, which is 700dp.
     */
    private fun initGrid(orientation: Int) {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, resources.displayMetrics).toInt()
        var params = findViewById<GridView>(R.id.subjectlist).layoutParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<GridView>(R.id.subjectlist).numColumns = 2
            val account = AccountSingleton.getAccount()
            params.height = px * Math.ceil(account.subjects.size / 2.0).toInt()
            findViewById<GridView>(R.id.subjectlist).layoutParams = params
        } else {
            findViewById<GridView>(R.id.subjectlist).numColumns = 1
            val account = AccountSingleton.getAccount()
            params.height = px * account.subjects.size
            findViewById<GridView>(R.id.subjectlist).layoutParams = params
        }
        // After the height changes, the scroll view is returned to the top.
        findViewById<ScrollView>(R.id.scrollview).scrollTo(0, 0)
    }

    override fun onStart() {
        super.onStart()
        NavBar.setNavBar(this)
        // Phones are kept in landscape
        if (!Helper.isTablet(this))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
