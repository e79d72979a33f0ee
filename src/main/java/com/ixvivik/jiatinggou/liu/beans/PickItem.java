package com.ixvivik.jiatinggou.liu.beans;

/**
 * Element type of an unused list of the goods detail screen.
 */
public class PickItem {
}
