/*
 * Names a ListEntity of ActivitySquareEntity items as its own concrete type.
 */
package com.cyvaza.wawaji.core.bo;

public class ActivitySquareList extends ListEntity<ActivitySquareEntity> {
}
