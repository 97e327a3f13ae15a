/*
 * Request body for a one-time card charge, filled through setters and serialized by Gson. No
 * SerializedName annotations are present, so the JSON keys are the capitalized field names exactly
 * as written, and renaming a field changes what is sent.
 */
package ru.evtadex.uchi.Models.Registration;

public class PayOnceModel {
    /**
     * Integer only; CloudPayOnceTask fills it with Integer.parseInt, so an input such as "99.50"
     * throws before any request is made.
     */
    private Integer Amount;
    private String AccountId;
    private String Name;
    private String CardCryptogramPacket;
    private String Email;
    private String Currency;
    private String Description;

    public Integer getAmount() {
        return Amount;
    }

    public void setAmount(Integer amount) {
        Amount = amount;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCardCryptogramPacket() {
        return CardCryptogramPacket;
    }

    public void setCardCryptogramPacket(String cardCryptogramPacket) {
        CardCryptogramPacket = cardCryptogramPacket;
    }
}
