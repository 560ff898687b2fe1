/*
 * Carries the result of a pilotage fee calculation as a mutable data holder with no logic of its
 * own: each getter returns its field as last set, and each setter stores its argument unchanged.
 * Every amount, distance, flag and rate is a String, so nothing here parses, rounds, sums or
 * range-checks a value, and a fresh instance has every field null. The outer bean points to one
 * ChargeRate and one nested Map object through fields. Both are non-static inner classes, so each
 * can only be created through an existing outer instance, for example bean.new ChargeRate().
 */
package com.lanravik.smartpilot.bean;

/**
 * 引航费计算返回结果
 */

public class PilotageCalculationBean {

    /**
     * 引航费收费标准
     */
    private ChargeRate chargeRate;

    /**
     * Flag kept as text rather than boolean, so the values it may hold are whatever the caller
     * writes. Its accessors are named getIsNight and setIsNight, which makes the bean property
     * name isNight.
     */
    private String isNight;
    /**
     * Text flag like isNight; a reader must compare strings, and null means setIsHoliday was never
     * called.
     */
    private String isHoliday;
    /**
     * Stored exactly as given and not computed from the fee fields below. Setting a component fee
     * later leaves this total unchanged, so the caller must keep the two in step.
     */
    private String totalFees;
    /**
     * 离基准线距离
     */
    private String overArea;
    /**
     * Text value with no link in this class to overSeamileFees; each is set and read on its own.
     */
    private String overSeamile;
    /**
     * 距离海里
     */
    private String seamile;
    /**
     * Spelled nigthtFees here and in its accessors, so the bean property name is nigthtFees and
     * any name-based mapping has to match that spelling.
     */
    private String nigthtFees;
    /**
     * Independent text field; nothing here relates it to isHoliday or to the holiday rate in
     * ChargeRate.
     */
    private String holidayFees;
    /**
     * Stored apart from overArea; the fee is not derived from the distance in this class.
     */
    private String overAreaFees;
    /**
     * Held as text like the other fee parts and not included in totalFees by any code here.
     */
    private String overSeamileFees;
    /**
     * 引航费
     */
    private String pilotageFees;
    /**
     * Shifting fee text, set only through setShiftingFees and null until then.
     */
    private String shiftingFees;
    /**
     * 推进功率
     */
    private String tugPower;
    /**
     * There is no import of java.util.Map in this file, so this type is the nested Map class
     * declared below. The field is null until setMap is called.
     */
    private Map map;

    /**
     * Returns the stored text with no conversion, so the caller must handle a null value.
     */
    public String getIsNight() {
        return isNight;
    }

    public void setIsNight(String isNight) {
        this.isNight = isNight;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(String isHoliday) {
        this.isHoliday = isHoliday;
    }

    public String getOverArea() {
        return overArea;
    }

    public void setOverArea(String overArea) {
        this.overArea = overArea;
    }

    public String getOverSeamile() {
        return overSeamile;
    }

    public void setOverSeamile(String overSeamile) {
        this.overSeamile = overSeamile;
    }

    public String getSeamile() {
        return seamile;
    }

    public void setSeamile(String seamile) {
        this.seamile = seamile;
    }

    public String getNigthtFees() {
        return nigthtFees;
    }

    public void setNigthtFees(String nigthtFees) {
        this.nigthtFees = nigthtFees;
    }

    public String getHolidayFees() {
        return holidayFees;
    }

    public void setHolidayFees(String holidayFees) {
        this.holidayFees = holidayFees;
    }

    public String getOverAreaFees() {
        return overAreaFees;
    }

    public void setOverAreaFees(String overAreaFees) {
        this.overAreaFees = overAreaFees;
    }

    public String getOverSeamileFees() {
        return overSeamileFees;
    }

    public void setOverSeamileFees(String overSeamileFees) {
        this.overSeamileFees = overSeamileFees;
    }

    public String getPilotageFees() {
        return pilotageFees;
    }

    public void setPilotageFees(String pilotageFees) {
        this.pilotageFees = pilotageFees;
    }

    public String getShiftingFees() {
        return shiftingFees;
    }

    public void setShiftingFees(String shiftingFees) {
        this.shiftingFees = shiftingFees;
    }

    /**
     * Returns whatever setTotalFees last stored; no total is worked out here, so an unset total
     * reads as null even if every component is filled.
     */
    public String getTotalFees() {
        return totalFees;
    }

    public void setTotalFees(String totalFees) {
        this.totalFees = totalFees;
    }

    /**
     * Returns the same ChargeRate object that is held by the bean, so a change made through the
     * returned reference is visible to every later caller.
     */
    public ChargeRate getChargeRate() {
        return chargeRate;
    }

    /**
     * Stores the reference it is given with no copy. Because ChargeRate is an inner class, the
     * object passed in may belong to a different outer bean than this one.
     */
    public void setChargeRate(ChargeRate chargeRate) {
        this.chargeRate = chargeRate;
    }

    public String getTugPower() {
        return tugPower;
    }

    public void setTugPower(String tugPower) {
        this.tugPower = tugPower;
    }

    /**
     * Returns the held nested Map object itself, not a copy; null until setMap runs.
     */
    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * Five fee fields that reuse names from the outer bean but use separate storage: setting
     * pilotageFees here leaves the outer pilotageFees untouched, and the reverse holds too. As a
     * non-static inner class, each instance keeps a hidden reference to its enclosing bean.
     */
    public class Map {

        /**
         * Separate from the outer pilotageFees field of the same name; the two may differ.
         */
        private String pilotageFees;
        private String nigthtFees;
        private String overSeamileFees;
        private String shiftingFees;
        /**
         * Like the other four fields here, this is text that starts null.
         */
        private String holidayFees;

        /**
         * Plain read of the inner field; it never falls back to the outer bean's value.
         */
        public String getPilotageFees() {
            return pilotageFees;
        }

        public void setPilotageFees(String pilotageFees) {
            this.pilotageFees = pilotageFees;
        }

        public String getNigthtFees() {
            return nigthtFees;
        }

        public void setNigthtFees(String nigthtFees) {
            this.nigthtFees = nigthtFees;
        }

        public String getOverSeamileFees() {
            return overSeamileFees;
        }

        public void setOverSeamileFees(String overSeamileFees) {
            this.overSeamileFees = overSeamileFees;
        }

        public String getShiftingFees() {
            return shiftingFees;
        }

        public void setShiftingFees(String shiftingFees) {
            this.shiftingFees = shiftingFees;
        }

        public String getHolidayFees() {
            return holidayFees;
        }

        public void setHolidayFees(String holidayFees) {
            this.holidayFees = holidayFees;
        }
    }

    /**
     * Rate schedule with every price, ratio, id and date stored as String. No value is parsed or
     * checked here, so validDate and invalidDate have no enforced order and any rate may be null
     * or empty. Its accessors are grouped differently from the field declarations, which has no
     * effect on behaviour.
     */
    public class ChargeRate{
        /** 主键 */
        private String id;
        /** 收费标准名称 */
        private String rateName;
        /** 失效时间 */
        private String invalidDate;
        /** 生效时间 */
        private String validDate;
        /** 单位id */
        private String orgId;
        /** 出口起步基价 */
        private String outerBeginBasic;
        /** 出口吨位起步基价 */
        private String outerBeginTonnageBasic;
        /** 出口吨位起步辅价 */
        private String outerBeginTonnageNotBasic;
        /** 出口起步辅价 */
        private String outerBeginNotBasic;
        /** 4w基价 */
        private String outer4WBasic;
        /** 4w辅价 */
        private String outer4WNotBasic;
        /** 8w基价 */
        private String outer8WBasic;
        /** 8w辅价 */
        private String outer8WNotBasic;
        /** 12w基价 */
        private String outer12WBasic;
        /** 12w辅价 */
        private String outer12WNotBasic;
        /** 出口移泊基价 */
        private String outerShiftBasicRate;
        /** 出口移泊辅价 */
        private String outerShiftNotBasicRate;
        /** 出口超海里基价 */
        private String outerOverMileBasicRate;
        /** 出口超海里辅价 */
        private String outerOverMileNotBasicRate;
        /** 内贸吨位起步基价 */
        private String innerBeginTonnageBasic;
        /** 内贸吨位起步辅价 */
        private String innerBeginTonnageNotBasic;
        /** 内贸起步基价 */
        private String innerBeginBasic;
        /** 内贸起步辅价 */
        private String innerBeginNotBasic;
        /** 内贸移泊基价 */
        private String innerShiftBasicRate;
        /** 内贸移泊辅价 */
        private String innerShiftNotBasicRate;
        /** 内贸超海里基价 */
        private String innerOverMileBasicRate;
        /** 内贸超海里辅价 */
        private String innerOverMileNotBasicRate;
        /** 超出靠泊区域 */
        private String overAreaRate;
        /** 因引航员迟派造成引航员招待费 */
        private String pilotDelayFee;
        /** 夜航占比 */
        private String nightRate;
        /** 节假日倍率 */
        private String holidayRate;
        /** 税率 */
        private String taxRate;
        /** 税类型 */
        private String taxType;

        /**
         * Returns the id text as set; nothing here makes it unique or non-null.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The date is plain text with no format check, so comparing it against invalidDate is left
         * to the caller.
         */
        public String getValidDate() {
            return validDate;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }

        /**
         * Returned as stored; a null value here is not treated as open-ended by any code in this
         * class.
         */
        public String getInvalidDate() {
            return invalidDate;
        }

        public void setInvalidDate(String invalidDate) {
            this.invalidDate = invalidDate;
        }

        public String getOverAreaRate() {
            return overAreaRate;
        }

        public void setOverAreaRate(String overAreaRate) {
            this.overAreaRate = overAreaRate;
        }

        public String getPilotDelayFee() {
            return pilotDelayFee;
        }

        public void setPilotDelayFee(String pilotDelayFee) {
            this.pilotDelayFee = pilotDelayFee;
        }

        /**
         * Ratio kept as text; a caller must parse it before multiplying, and must decide what to
         * do on null or bad input.
         */
        public String getNightRate() {
            return nightRate;
        }

        public void setNightRate(String nightRate) {
            this.nightRate = nightRate;
        }

        /**
         * Returned unparsed, like nightRate; this class applies no multiplier.
         */
        public String getHolidayRate() {
            return holidayRate;
        }

        public void setHolidayRate(String holidayRate) {
            this.holidayRate = holidayRate;
        }

        /**
         * Text value; no tax is worked out anywhere in this bean.
         */
        public String getTaxRate() {
            return taxRate;
        }

        public void setTaxRate(String taxRate) {
            this.taxRate = taxRate;
        }

        /**
         * Free text with no fixed set of values enforced here.
         */
        public String getTaxType() {
            return taxType;
        }

        public void setTaxType(String taxType) {
            this.taxType = taxType;
        }

        public String getOuterBeginTonnageBasic() {
            return outerBeginTonnageBasic;
        }

        public void setOuterBeginTonnageBasic(String outerBeginTonnageBasic) {
            this.outerBeginTonnageBasic = outerBeginTonnageBasic;
        }

        public String getOuterBeginTonnageNotBasic() {
            return outerBeginTonnageNotBasic;
        }

        public void setOuterBeginTonnageNotBasic(String outerBeginTonnageNotBasic) {
            this.outerBeginTonnageNotBasic = outerBeginTonnageNotBasic;
        }

        public String getOuterBeginBasic() {
            return outerBeginBasic;
        }

        public void setOuterBeginBasic(String outerBeginBasic) {
            this.outerBeginBasic = outerBeginBasic;
        }

        public String getOuterBeginNotBasic() {
            return outerBeginNotBasic;
        }

        public void setOuterBeginNotBasic(String outerBeginNotBasic) {
            this.outerBeginNotBasic = outerBeginNotBasic;
        }

        /**
         * Each tonnage-band price has its own separate field and accessor pair; this class does
         * not pick a band or compare tonnage.
         */
        public String getOuter4WBasic() {
            return outer4WBasic;
        }

        public void setOuter4WBasic(String outer4WBasic) {
            this.outer4WBasic = outer4WBasic;
        }

        public String getOuter4WNotBasic() {
            return outer4WNotBasic;
        }

        public void setOuter4WNotBasic(String outer4WNotBasic) {
            this.outer4WNotBasic = outer4WNotBasic;
        }

        public String getOuter8WBasic() {
            return outer8WBasic;
        }

        public void setOuter8WBasic(String outer8WBasic) {
            this.outer8WBasic = outer8WBasic;
        }

        public String getOuter8WNotBasic() {
            return outer8WNotBasic;
        }

        public void setOuter8WNotBasic(String outer8WNotBasic) {
            this.outer8WNotBasic = outer8WNotBasic;
        }

        public String getOuter12WBasic() {
            return outer12WBasic;
        }

        public void setOuter12WBasic(String outer12WBasic) {
            this.outer12WBasic = outer12WBasic;
        }

        public String getOuter12WNotBasic() {
            return outer12WNotBasic;
        }

        public void setOuter12WNotBasic(String outer12WNotBasic) {
            this.outer12WNotBasic = outer12WNotBasic;
        }

        public String getOuterShiftBasicRate() {
            return outerShiftBasicRate;
        }

        public void setOuterShiftBasicRate(String outerShiftBasicRate) {
            this.outerShiftBasicRate = outerShiftBasicRate;
        }

        public String getOuterShiftNotBasicRate() {
            return outerShiftNotBasicRate;
        }

        public void setOuterShiftNotBasicRate(String outerShiftNotBasicRate) {
            this.outerShiftNotBasicRate = outerShiftNotBasicRate;
        }

        public String getOuterOverMileBasicRate() {
            return outerOverMileBasicRate;
        }

        public void setOuterOverMileBasicRate(String outerOverMileBasicRate) {
            this.outerOverMileBasicRate = outerOverMileBasicRate;
        }

        public String getOuterOverMileNotBasicRate() {
            return outerOverMileNotBasicRate;
        }

        public void setOuterOverMileNotBasicRate(String outerOverMileNotBasicRate) {
            this.outerOverMileNotBasicRate = outerOverMileNotBasicRate;
        }

        public String getInnerBeginTonnageBasic() {
            return innerBeginTonnageBasic;
        }

        public void setInnerBeginTonnageBasic(String innerBeginTonnageBasic) {
            this.innerBeginTonnageBasic = innerBeginTonnageBasic;
        }

        public String getInnerBeginTonnageNotBasic() {
            return innerBeginTonnageNotBasic;
        }

        public void setInnerBeginTonnageNotBasic(String innerBeginTonnageNotBasic) {
            this.innerBeginTonnageNotBasic = innerBeginTonnageNotBasic;
        }

        public String getInnerBeginBasic() {
            return innerBeginBasic;
        }

        public void setInnerBeginBasic(String innerBeginBasic) {
            this.innerBeginBasic = innerBeginBasic;
        }

        public String getInnerBeginNotBasic() {
            return innerBeginNotBasic;
        }

        public void setInnerBeginNotBasic(String innerBeginNotBasic) {
            this.innerBeginNotBasic = innerBeginNotBasic;
        }

        public String getInnerShiftBasicRate() {
            return innerShiftBasicRate;
        }

        public void setInnerShiftBasicRate(String innerShiftBasicRate) {
            this.innerShiftBasicRate = innerShiftBasicRate;
        }

        public String getInnerShiftNotBasicRate() {
            return innerShiftNotBasicRate;
        }

        public void setInnerShiftNotBasicRate(String innerShiftNotBasicRate) {
            this.innerShiftNotBasicRate = innerShiftNotBasicRate;
        }

        public String getInnerOverMileBasicRate() {
            return innerOverMileBasicRate;
        }

        public void setInnerOverMileBasicRate(String innerOverMileBasicRate) {
            this.innerOverMileBasicRate = innerOverMileBasicRate;
        }

        public String getInnerOverMileNotBasicRate() {
            return innerOverMileNotBasicRate;
        }

        public void setInnerOverMileNotBasicRate(String innerOverMileNotBasicRate) {
            this.innerOverMileNotBasicRate = innerOverMileNotBasicRate;
        }

        /**
         * Name text as last set; null on a fresh instance.
         */
        public String getRateName() {
            return rateName;
        }

        public void setRateName(String rateName) {
            this.rateName = rateName;
        }

        public String getOrgId() {
            return orgId;
        }

        /**
         * Last accessor of the schedule; it stores the org id text unchanged.
         */
        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }
    }


}
