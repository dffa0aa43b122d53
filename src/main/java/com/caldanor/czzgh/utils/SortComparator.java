/*
 * Orders SignInCountResultBean objects by getAllTotal from largest to smallest; both arguments
 * must be that type, and the totals must be numeric strings, or a cast or parse exception is
 * thrown.
 */
package com.caldanor.czzgh.utils;

import com.caldanor.czzgh.bean.signIn.SignInCountResultBean;

import java.util.Comparator;

public class SortComparator implements Comparator<Object> {

    /**
     *
     * reverse  从大到小
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        SignInCountResultBean a = (SignInCountResultBean)lhs;
        SignInCountResultBean b = (SignInCountResultBean)rhs;
        // Example: a total "3", b total "7" gives 7 - 3 = 4, a positive result, so b sorts before
        // a.
        int result = Integer.parseInt(b.getAllTotal()) - Integer.parseInt(a.getAllTotal());

        return result;
    }
}
