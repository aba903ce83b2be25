/*
 * Holds two strings, result and con, with no behavior of its own.
 */
package com.fenriza.fb.bean;

public class Message {
    public String result, con;
}
