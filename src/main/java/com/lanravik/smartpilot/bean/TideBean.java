/*
 * Flat data holder for one day's tide reading of one area. It holds four numbered tide times with
 * matching heights (time1/height1 through time4/height4) and twenty-four hourly heights named
 * height00 to height23 by hour of day. Every value is a string, so blanks, units and number
 * formats stay as the reply gives them, and nothing here converts or checks them. There is no
 * array or loop, so code that wants the hourly curve calls the twenty-four getters one by one.
 */
package com.lanravik.smartpilot.bean;

/**
 * 一天一个地区的潮汐：up to four tide times with their heights, and the height at each full hour
 * (height00..height23, cm).
 */
public class TideBean {
    /**
     * Tide slots pair by number: time1 goes with height1, and so on up to 4. Slots the reply
     * leaves out stay null, so a day with three tides has null time4 and height4.
     */
    private String time1;
    private String time2;
    private String time3;
    private String time4;
    /**
     * Heights are strings, so a caller doing arithmetic or drawing has to parse them and handle
     * null or blank values itself.
     */
    private String height1;
    private String height2;
    private String height3;
    private String height4;
    /**
     * The two digits are the hour of day: height00 is the height at 00:00, height09 at 09:00 and
     * height23 at 23:00, giving exactly 24 readings per day.
     */
    private String height00;
    private String height01;
    private String height02;
    private String height03;
    private String height04;
    private String height05;
    private String height06;
    private String height07;
    private String height08;
    private String height09;
    private String height10;
    private String height11;
    private String height12;
    private String height13;
    private String height14;
    private String height15;
    private String height16;
    private String height17;
    private String height18;
    private String height19;
    private String height20;
    private String height21;
    private String height22;
    private String height23;

    /**
     * The accessors below only store and return the given strings; none trims, parses, converts
     * units or checks that a time and its height are both present.
     */
    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getTime3() {
        return time3;
    }

    public void setTime3(String time3) {
        this.time3 = time3;
    }

    public String getTime4() {
        return time4;
    }

    public void setTime4(String time4) {
        this.time4 = time4;
    }

    /**
     * The heightN getters belong to the tide slots and are unrelated to the two-digit hourly
     * getters that follow, despite the similar names.
     */
    public String getHeight1() {
        return height1;
    }

    public void setHeight1(String height1) {
        this.height1 = height1;
    }

    public String getHeight2() {
        return height2;
    }

    public void setHeight2(String height2) {
        this.height2 = height2;
    }

    public String getHeight3() {
        return height3;
    }

    public void setHeight3(String height3) {
        this.height3 = height3;
    }

    public String getHeight4() {
        return height4;
    }

    public void setHeight4(String height4) {
        this.height4 = height4;
    }

    /**
     * Hourly getters run from 00 to 23; reading a full day means calling all 24, since the class
     * offers no indexed access or list.
     */
    public String getHeight00() {
        return height00;
    }

    public void setHeight00(String height00) {
        this.height00 = height00;
    }

    public String getHeight01() {
        return height01;
    }

    public void setHeight01(String height01) {
        this.height01 = height01;
    }

    public String getHeight02() {
        return height02;
    }

    public void setHeight02(String height02) {
        this.height02 = height02;
    }

    public String getHeight03() {
        return height03;
    }

    public void setHeight03(String height03) {
        this.height03 = height03;
    }

    public String getHeight04() {
        return height04;
    }

    public void setHeight04(String height04) {
        this.height04 = height04;
    }

    public String getHeight05() {
        return height05;
    }

    public void setHeight05(String height05) {
        this.height05 = height05;
    }

    public String getHeight06() {
        return height06;
    }

    public void setHeight06(String height06) {
        this.height06 = height06;
    }

    public String getHeight07() {
        return height07;
    }

    public void setHeight07(String height07) {
        this.height07 = height07;
    }

    public String getHeight08() {
        return height08;
    }

    public void setHeight08(String height08) {
        this.height08 = height08;
    }

    public String getHeight09() {
        return height09;
    }

    public void setHeight09(String height09) {
        this.height09 = height09;
    }

    public String getHeight10() {
        return height10;
    }

    public void setHeight10(String height10) {
        this.height10 = height10;
    }

    public String getHeight11() {
        return height11;
    }

    public void setHeight11(String height11) {
        this.height11 = height11;
    }

    public String getHeight12() {
        return height12;
    }

    public void setHeight12(String height12) {
        this.height12 = height12;
    }

    public String getHeight13() {
        return height13;
    }

    public void setHeight13(String height13) {
        this.height13 = height13;
    }

    public String getHeight14() {
        return height14;
    }

    public void setHeight14(String height14) {
        this.height14 = height14;
    }

    public String getHeight15() {
        return height15;
    }

    public void setHeight15(String height15) {
        this.height15 = height15;
    }

    public String getHeight16() {
        return height16;
    }

    public void setHeight16(String height16) {
        this.height16 = height16;
    }

    public String getHeight17() {
        return height17;
    }

    public void setHeight17(String height17) {
        this.height17 = height17;
    }

    public String getHeight18() {
        return height18;
    }

    public void setHeight18(String height18) {
        this.height18 = height18;
    }

    public String getHeight19() {
        return height19;
    }

    public void setHeight19(String height19) {
        this.height19 = height19;
    }

    public String getHeight20() {
        return height20;
    }

    public void setHeight20(String height20) {
        this.height20 = height20;
    }

    public String getHeight21() {
        return height21;
    }

    public void setHeight21(String height21) {
        this.height21 = height21;
    }

    public String getHeight22() {
        return height22;
    }

    public void setHeight22(String height22) {
        this.height22 = height22;
    }

    /**
     * This is the last hourly reading, 23:00; there is no height24, so a curve ending at the next
     * midnight needs the next day's height00.
     */
    public String getHeight23() {
        return height23;
    }

    public void setHeight23(String height23) {
        this.height23 = height23;
    }
}
