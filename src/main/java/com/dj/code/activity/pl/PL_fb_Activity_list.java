/*
 * Subclass that inherits all comment-posting behaviour from PL_fb_Activity unchanged.
 */
package com.dj.code.activity.pl;

public class PL_fb_Activity_list extends PL_fb_Activity {

}
