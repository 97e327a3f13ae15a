/*
 * Gson-mapped account profile of a student with per-subject records, plus helpers that derive
 * display lists and expiry dates from those subjects. Subjects are matched by substrings of their
 * names. The same checks recur in getSubjectShopNames and getSubjectExpDate, so the Russian
 * substrings in both must stay in step with the subject names in the data. Shop labels come from
 * string resources through MyApplication's context, which must be available when
 * getSubjectShopNames runs.
 */
package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.evtadex.uchi.Helpers.ShopStatus;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Subject;
import ru.evtadex.uchi.R;

public class AccountInfo {

    @SerializedName("student_id")
    private String student_id;
    @SerializedName("parent_code")
    private String parent_code;
    @SerializedName("subscribe")
    private Boolean subscribe;

    @SerializedName("avatar_id")
    private Integer avatar_id;
    @SerializedName("account_type")
    private String account_type;
    @SerializedName("email")
    private String email;
    @SerializedName("has_parent")
    private Boolean has_parent;
    @SerializedName("exp_date")
    private String exp_date;
    @SerializedName("name")
    private String name;
    @SerializedName("surname")
    private String surname;
    @SerializedName("subjects")
    private List<Subject> subjects;

    public String getStudent_id() {
        return student_id;
    }

    public String getParent_code() {
        return parent_code;
    }

    public Boolean getSubscribe() {
        return subscribe;
    }

    public Integer getAvatar_id() {
        return avatar_id;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the boxed value as is, so it is null when has_parent was absent, and unboxing it
     * into a boolean would then throw.
     */
    public Boolean hasParent() {
        return has_parent;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getName() { return name; }

    public String getSurname() { return surname; }

    /**
     * Replaces the deserialized subject list, and every derived getter below reads whatever list
     * is set here.
     */
    public void setSubjects(List<Subject> subjects) { this.subjects = subjects; }

    public ArrayList<String> getSubjectNames() {
        // A null list yields null rather than an empty list, so callers must tell the two apart.
        // An empty list yields an empty result.
        if (subjects == null)
            return null;
        ArrayList<String> names = new ArrayList<>();
        for (Subject subject:subjects)
            names.add(subject.getName());
        return names;
    }

    public ArrayList<String> getSubjectShopNames() {
        if (subjects == null)
            return null;
        ArrayList<String> names = new ArrayList<>();
        for (Subject subject:subjects) {
            // Each name is tested against the substrings in a fixed order and the first match
            // wins. Subjects that match none are skipped, so the result can be shorter than
            // subjects and its indexes need not line up with them.
            if (subject.getName().contains("Математика"))
                names.add(MyApplication.getAppContext().getResources().getString(R.string.shop_math));
            else if (subject.getName().contains("Алгебра"))
                names.add(MyApplication.getAppContext().getResources().getString(R.string.shop_algebra));
            else if (subject.getName().contains("Русский язык"))
                names.add(MyApplication.getAppContext().getResources().getString(R.string.shop_russian));
            else if (subject.getName().contains("Английский язык"))
                names.add(MyApplication.getAppContext().getResources().getString(R.string.shop_english));
            else if (subject.getName().contains("Окружающий мир"))
                names.add(MyApplication.getAppContext().getResources().getString(R.string.shop_outward));
        }
        return names;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }
    /**
     * Returns the expiry date of the first subject in list order that matches status; MATHEMATICS
     * accepts either of two name substrings. The result is null when subjects is null, when no
     * subject matches, or for any status other than the four handled here.
     */
    public String getSubjectExpDate(ShopStatus status) {
        if (subjects == null)
            return null;
        for (Subject subject:subjects) {
            if (status == ShopStatus.MATHEMATICS && (subject.getName().contains("Математика") || subject.getName().contains("Алгебра")))
                return subject.getExp_date();
            else if (status == ShopStatus.ENGLISH && subject.getName().contains("Английский"))
                return subject.getExp_date();
            else if (status == ShopStatus.RUSSIAN && subject.getName().contains("Русский"))
                return subject.getExp_date();
            else if (status == ShopStatus.OUTWARD && subject.getName().contains("Окружающий"))
                return subject.getExp_date();
        }
        return null;
    }
}
