/*
 * Outcomes a billing provider's purchase call can report.
 */
package com.altevo.utils.billing;

public enum PurchaseResult { SUCCESS, ALREADY_PURCHASED, CANCELED, FAILED, NOT_CONNECTED }
