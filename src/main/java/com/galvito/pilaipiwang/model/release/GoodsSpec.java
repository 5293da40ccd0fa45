/*
 * Per-spec quantity entry for a goods item, filled by Gson and then changed by plus and minus
 * calls. The entered count is kept as a string in number. add, addNum and addStockout each raise
 * it by one against a different cap (stock, a fixed 99, quantity), and sub lowers it. getNumber
 * and getRefundNum read the counts back, giving "0" for empty input. Each step first treats a null
 * or empty number as "0", and an increment that reaches its cap shows a toast.
 */
package com.galvito.pilaipiwang.model.release;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.toast.PPToast;

import java.io.Serializable;
import java.util.regex.Pattern;

public class GoodsSpec implements Serializable {

    /**
     * sub leaves this as an empty string once the count reaches zero, and getNumber reads that
     * back as "0".
     */
    private String number;//在界面输入的数量

    /**
     * The JSON key spec_id is read first, and specId is also accepted.
     */
    @SerializedName(alternate = {"specId"}, value = "spec_id")
    private String specId;

    public String getSaleableStock() {
        return saleableStock;
    }

    @SerializedName("saleableStock")
    private String saleableStock;

    public String getSpecCode() {
        return specCode;
    }

    public void setSpecCode(String specCode) {
        this.specCode = specCode;
    }

    /**
     * The JSON key specCode is read first, and spec_code is also accepted.
     */
    @SerializedName(alternate = {"spec_code"}, value = "specCode")
    private String specCode;

    private String color;
    private String size;
    private String refundNum;//退货数量
    @SerializedName("spec")
    private String colorSize;

    @SerializedName("stock")
    private String stock;//商品库存

    //商品数量 初始化库存
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("shipQuantity")
    private int shipQuantity;


    /**
     * Has no annotation, so Gson binds it by its own field name.
     */
    public Boolean isErpType = false;

    @SerializedName("salesableQuantity")
    private String salesableQuantity;


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getQuantity() {
        return quantity;
    }


    public String getSpecId() {
        return specId;
    }

    public void setNumber(String num) {
        this.number = num;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }

    public String getColorSize() {
        return colorSize;
    }

    public void setColorSize(String colorSize) {
        this.colorSize = colorSize;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public int getShipQuantity() {
        return shipQuantity;
    }

    public void setShipQuantity(int shipQuantity) {
        this.shipQuantity = shipQuantity;
    }

    /**
     * Example: null or "" gives "0"; "12" gives "12"; a 9-character "123456789" gives stock if
     * stock is an optional sign plus digits, else "0". Non-numeric input up to 8 characters is
     * returned unchanged.
     */
    public String getNumber() {

        if (this.number == null || this.number.length() == 0) {
            return "0";
        }
        // overly long input falls back to the stock value
        if (this.number.length() > 8) {
            return stock != null && isInteger(stock) ? stock : "0";
        }
        return this.number;
    }

    public String getRefundNum() {
        if (this.refundNum == null || this.refundNum.length() == 0) {
            return "0";
        }
        return this.refundNum;
    }

    /**
     * Matches an optional + or - followed by zero or more digits, so "" and "-" also match. The
     * pattern is compiled on every call.
     */
    public boolean isInteger(String str) {
        String regEx = "^[-\\+]?[\\d]*$";
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(str).matches();
    }

    public String getSalesableQuantity() {
        return salesableQuantity;
    }

    /**
     * Starts from getNumber, so an input longer than 8 characters starts from stock. Example with
     * stock "5": "3" becomes "4"; "5" stays "5" and shows the toast; "7" drops to "5" with the
     * toast. stock must parse as an int, or Integer.parseInt throws.
     */
    public void add(Context context) {
        if (this.number == null || this.number.length() == 0) {
            this.number = "0";
        }
        int parseInt = Integer.parseInt(getNumber());
        int stock = Integer.parseInt(this.stock);
        if (parseInt < stock) {
            this.number = String.valueOf(parseInt + 1);
        } else {
            this.number = String.valueOf(stock);
            PPToast.show("不能超过库存数量");
        }
    }

    /**
     * The cap is a fixed 99, whatever the stock: "98" becomes "99", and "99" stays "99" and shows
     * the toast. this.stock must still hold an integer, because it is parsed here.
     */
    public void addNum() {
        if (this.number == null || this.number.length() == 0) {
            this.number = "0";
        }
        int parseInt = Integer.parseInt(this.number);
        int stock = Integer.parseInt(this.stock);
        if (parseInt < 99) {
            this.number = String.valueOf(parseInt + 1);
        } else {
            this.number = "99";
            PPToast.show("不能超过库存数量");
        }
    }

    /**
     * The cap is the deserialized int quantity, not the stock string. Example with quantity 2: "1"
     * becomes "2", and "2" stays "2" and shows the toast.
     */
    public void addStockout(Context context) {
        if (this.number == null || this.number.length() == 0) {
            this.number = "0";
        }
        int parseInt = Integer.parseInt(this.number);
        int stock = this.quantity;
        if (parseInt < stock) {
            this.number = String.valueOf(parseInt + 1);
        } else {
            this.number = String.valueOf(stock);
            PPToast.show("不能超过库存数量");
        }
    }

    /**
     * Example: "3" becomes "2". "0" or any negative value becomes "", which getNumber reports as
     * "0". An empty number is first set to "0" and so also ends as "".
     */
    public void sub() {
        if (this.number == null || this.number.length() == 0) {
            this.number = "0";
        }
        int parseInt = Integer.parseInt(this.number);
        if (parseInt <= 0) {
            this.number = "";
        } else {
            this.number = String.valueOf(parseInt - 1);
        }
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
