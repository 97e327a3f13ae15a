/*
 * Gson model of one school subject with its subscription flag, account type and expiry date.
 * getType maps the Russian subject name onto a ShopStatus value. getExpDateStr turns the server's
 * timestamp into day.month.year text.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import ru.evtadex.uchi.Helpers.ShopStatus;

/*
    Класс предмета
*/
public class Subject
{
    @SerializedName("subscribe")
    /*Подписка*/
    private Boolean subscribe;

    @SerializedName("account_type")
    /*Тип аккаунта*/
    private String account_type;

    @SerializedName("exp_date")
    /*Время истечения*/
    private String exp_date;

    public String getName()
    {
        return name;
    }

    @SerializedName("name")
    /*Название предмета*/
    private String name;

    /**
     * Unknown names fall back to MATHEMATICS; name must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    public ShopStatus getType()
    {
        switch (name)
        {
            case "Математика":
                return ShopStatus.MATHEMATICS;
            case "Русский язык":
                return ShopStatus.RUSSIAN;
            case "Английский язык":
                return ShopStatus.ENGLISH;
            case "Окружающий мир":
                return ShopStatus.OUTWARD;
            default:
                return ShopStatus.MATHEMATICS;
        }
    }

    /*Подписка*/
    public Boolean getSubscribe()
    {
        return subscribe;
    }

    /*Тип аккаунта*/
    public String getAccount_type()
    {
        return account_type;
    }

    /*Время истечения*/
    public String getExp_date()
    {
        return exp_date;
    }

    /*Преобразовать дату окончания в формат DD.MM.YYYY*/
    public String getExpDateStr()
    {
        if (exp_date == null)
        {
            return null;
        }

        // The input must carry milliseconds and a numeric zone offset such as +0300; the output is
        // formatted in the device's default time zone, so the day can differ from the one in the
        // source text.
        SimpleDateFormat old_sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat new_sdf = new SimpleDateFormat("dd.MM.yyyy");

        String result = "";
        try
        {
            String s = new_sdf.format(old_sdf.parse(exp_date));
            result = s;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            // Text that does not fit the pattern gives null, as does a missing date.
            result = null;
        }

        return result;
    }
}
