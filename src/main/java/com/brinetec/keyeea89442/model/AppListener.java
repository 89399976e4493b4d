/*
 * An empty class; GlobalState has a setter that keeps one.
 */
package com.brinetec.keyeea89442.model;

public class AppListener {
}
