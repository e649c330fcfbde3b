/*
 * Holds a title and value string pair exactly as passed to the constructor.
 */
package com.fennolio.Hydrocom;

public class Program
{
    public Program(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String title;
    public String value;
}
