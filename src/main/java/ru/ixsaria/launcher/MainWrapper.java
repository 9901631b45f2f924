/*
 * Entry point that passes the command-line arguments unchanged to Launcher.main.
 */
package ru.ixsaria.launcher;

import app.Launcher;

public final class MainWrapper {

    public static void main(String[] args) {
        Launcher.main(args);
    }
}
