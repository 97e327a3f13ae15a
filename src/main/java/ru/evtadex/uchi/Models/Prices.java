package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

/*
     Класс, содержащий информацию о ценах для раздела приобретения
*/
public class Prices
{
    /**
     * Prices are kept as the server's raw strings and are not parsed here. A key missing from the
     * JSON makes its getter return null.
     */
    @SerializedName("countonthefly")
    private String mCountonthefly;

    @SerializedName("month")
    /* Месячный тариф */
    private String mMonth;

    @SerializedName("half_year")
    /* Полугодовой тариф */
    private String mHalf_year;

    @SerializedName("year")
    /* Годовой тариф */
    private String mYear;

    public String getCountonthefly()
    {
        return this.mCountonthefly;
    }

    /* Месячный тариф */
    public String getMonth()
    {
        return this.mMonth;
    }

    /* Полугодовой тариф */
    public String getHalf_year()
    {
        return this.mHalf_year;
    }

    /* Годовой тариф */
    public String getYear()
    {
        return this.mYear;
    }
}
