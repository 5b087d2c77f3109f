package com.gallenex.dilawri.util;

/**
 * One row of the account list: the brand's logo and name, the customer's name and card number,
 * and the brand's config URL.
 */
public class AppData {
    private String brandName;
    private String cardNo;
    private String name;
    private int brandLogo;
    private String URL;

    public void setBrandName(String brandName) { this.brandName = brandName; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getBrandLogo() { return brandLogo; }
    public void setBrandLogo(int brandLogo) { this.brandLogo = brandLogo; }
    public void setURL(String URL) { this.URL = URL; }
}
