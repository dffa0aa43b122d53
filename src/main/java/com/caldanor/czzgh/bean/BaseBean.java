package com.caldanor.czzgh.bean;

/**
 * Common supertype with no fields or methods. Subclasses get nothing from it but the type.
 */
public class BaseBean {

}
