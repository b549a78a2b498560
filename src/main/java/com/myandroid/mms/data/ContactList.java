package com.myandroid.mms.data;

/**
 * The recipients of a conversation, by number
 */
public class ContactList {
    private final String[] numbers;

    public ContactList(String... numbers) {
        this.numbers = numbers;
    }


    public int size() {
        return numbers.length;
    }


    public String[] getNumbers() {
        return numbers;
    }
}
