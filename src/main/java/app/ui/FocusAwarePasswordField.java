/*
 * Password field that restyles itself when it gains or loses focus: a focus listener sends both
 * events through onFocusChange to updateFocusStyle, which picks the text or shadow colour from
 * ColorPalette. That colour goes to the foreground, to the caret through the setForeground
 * override, and to a bottom underline border.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

public final class FocusAwarePasswordField extends JPasswordField {

    public FocusAwarePasswordField() {
        super();

        this.setEchoChar('*');

        this.setOpaque(false);
        this.setUI(new BasicPasswordFieldUI());

        this.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                onFocusChange(FocusAwarePasswordField.this);
            }

            @Override
            public void focusLost(FocusEvent e) {
                onFocusChange(FocusAwarePasswordField.this);
            }
        });

        // Applies the unfocused style at construction, because no focus event has fired yet.
        updateFocusStyle();
    }

    public static void onFocusChange(FocusAwarePasswordField field) {
        field.updateFocusStyle();
    }

    private void updateFocusStyle() {
        Color color;

        if (isFocusOwner()) {
            color = ColorPalette.textColor;
        } else {
            color = ColorPalette.shadowColor;
        }

        setForeground(color);
        // Reads the colour back through getForeground, so the 2-pixel bottom line always matches
        // the text.
        setBorder(new MatteBorder(0, 0, 2, 0, this.getForeground()));
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        setCaretColor(fg);
    }
}
