/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dj.code.activity.lunhuantu;

public class LunHuanTu_Activity{
}
