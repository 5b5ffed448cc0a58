/*
 * Keeps one stack of UI states for the whole process, created eagerly and reached through
 * getInstance. popTop and viewTop return null on an empty stack instead of throwing, so callers
 * can test for null.
 */
package com.beldarix.javacontrols;

import java.util.Stack;

public class SecureWrxUiBackStackManager {
    private static final SecureWrxUiBackStackManager ourInstance = new SecureWrxUiBackStackManager();
    private final Stack<UiState> backStack = new Stack<UiState>();

    private SecureWrxUiBackStackManager() {
    }

    public static SecureWrxUiBackStackManager getInstance() {
        return ourInstance;
    }

    public void clear() {
        backStack.clear();
    }

    public UiState popTop() {
        if (backStack.isEmpty()) {
            return null;
        }
        return backStack.pop();
    }

    public void push(UiState uiState) {
        // Null states are never pushed, so a null from popTop or viewTop can only mean the stack
        // is empty.
        if (uiState != null && !uiState.equals("")) {
            backStack.push(uiState);
        }
    }

    public int size() {
        return backStack.size();
    }

    public UiState viewTop() {
        if (backStack.isEmpty()) {
            return null;
        }
        return backStack.peek();
    }

    public enum UiState {
        STATE_COLLAPSED_BAR,
        STATE_EXPAND_BAR,
        SLIDE_SHOW_MODE,
        STATE_CELL_FORMAT_VIEW,
        ANNOTATION_MODE;
    }
}
