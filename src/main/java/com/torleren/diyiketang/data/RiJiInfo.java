/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.torleren.diyiketang.data;

public class RiJiInfo {
}
