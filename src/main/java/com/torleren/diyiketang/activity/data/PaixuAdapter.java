/*
 * Declares an empty class with no members or behaviour.
 */
package com.torleren.diyiketang.activity.data;

public class PaixuAdapter {

}
