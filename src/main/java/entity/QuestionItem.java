/*
 * Holds one row's text; nothing here checks or converts it.
 */
package entity;

/**
 * One row of the question list: its text, "-1" for the back entry, or empty for a blank row.
 */
public class QuestionItem {

    public String text;

    public QuestionItem(String text) {
        this.text = text;
    }
}
