/*
 * An interface adding no members to those it inherits from Label.
 */
package app.ui;

public interface FontLabel extends Label {
}
