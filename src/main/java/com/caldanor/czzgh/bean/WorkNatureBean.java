package com.caldanor.czzgh.bean;

/**
 * 工作性质
 */
public class WorkNatureBean {
}
