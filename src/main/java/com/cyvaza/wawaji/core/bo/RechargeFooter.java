/*
 * Empty class with no state; only its type carries meaning.
 */
package com.cyvaza.wawaji.core.bo;

public class RechargeFooter {
}
