/*
 * Single-method callback that passes one string to the click handler implementing it.
 */
package com.welronor.just_engage.listeners;

public interface QuizFunListener {
    void itemClickListener(String s);
}
