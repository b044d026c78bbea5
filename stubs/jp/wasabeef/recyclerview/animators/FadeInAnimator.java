package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Stand-in for the animators library, served only for androidx: the support library's
 * DefaultItemAnimator already fades added rows in and removed rows out.
 */
public class FadeInAnimator extends DefaultItemAnimator {
}
