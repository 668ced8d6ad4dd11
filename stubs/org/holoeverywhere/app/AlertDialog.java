// Stand-in for HoloEverywhere's AlertDialog and its Builder: a Dialog that lays out its own title,
// message, custom view and up to two buttons; a button calls its listener, then dismisses.
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends Dialog {

	private Button positive, negative;

	protected AlertDialog(Builder b) {
		super(b.context);
		if (b.title != null) {
			setTitle(b.title);
		}
		LinearLayout content = new LinearLayout(b.context);
		content.setOrientation(LinearLayout.VERTICAL);
		if (b.message != null) {
			TextView message = new TextView(b.context);
			message.setText(b.message);
			content.addView(message);
		}
		if (b.view != null) {
			if (b.view.getParent() != null) {
				((ViewGroup) b.view.getParent()).removeView(b.view);
			}
			content.addView(b.view);
		}
		LinearLayout buttons = new LinearLayout(b.context);
		positive = button(buttons, b.positiveText, b.positiveListener, BUTTON_POSITIVE);
		negative = button(buttons, b.negativeText, b.negativeListener, BUTTON_NEGATIVE);
		content.addView(buttons);
		setContentView(content);
	}

	private Button button(LinearLayout bar, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (text == null) {
			return null;
		}
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(AlertDialog.this, which);
				}
				dismiss();
			}
		});
		bar.addView(button);
		return button;
	}

	/** The button for BUTTON_POSITIVE or BUTTON_NEGATIVE, or null when the builder set none. */
	public Button getButton(int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			return positive;
		case BUTTON_NEGATIVE:
			return negative;
		default:
			return null;
		}
	}

	public static class Builder {

		private final Context context;
		private CharSequence title, message, positiveText, negativeText;
		private View view;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public AlertDialog create() {
			return new AlertDialog(this);
		}

		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
