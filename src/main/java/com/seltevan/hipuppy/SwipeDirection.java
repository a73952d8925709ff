/*
 * Names the allowed swipe directions: all, left, right, or none.
 */
package com.seltevan.hipuppy;

public enum  SwipeDirection
{
    all, left, right, none
}
