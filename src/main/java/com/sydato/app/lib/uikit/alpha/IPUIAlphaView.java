package com.sydato.app.lib.uikit.alpha;

/** A view that turns translucent while pressed or disabled. */
public interface IPUIAlphaView {
    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);

    void setPressedAlpha(float alpha);

    void setDisableAlpha(float alpha);
}
