/*
 * Exposes one custom permission name as a string constant for code to use.
 */
package com.selrerix.uwash;

/**
 * 自动生成。请勿修改！
 *
 */
public final class Manifest {
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
