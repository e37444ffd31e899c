/*
 * Adapts a Kotlin Function0 to a View click listener, ignoring the clicked view and discarding
 * whatever the function returns.
 */
package app.speech;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickDelegate implements View.OnClickListener {
    public final Function0 action;

    public ClickDelegate(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }
}
