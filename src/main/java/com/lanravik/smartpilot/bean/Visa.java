package com.lanravik.smartpilot.bean;

import com.lanravik.smartpilot.visa.MyVisa;

/**
 * 签证 of a job; the same record as visa.MyVisa
 */
public class Visa extends MyVisa {
}
