/*
 * Declares no fields or methods of its own.
 */
package com.unicom.sjgp.common;

public class SoapHelper {
}
