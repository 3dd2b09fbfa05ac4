/*
 * Lets a colour be picked only from six panels, the initial colour and five fixed ones, each read
 * from its background, and hands it over only on OK.
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.pelbelix.nexusrippleslive.R;

/**
 * Stand-in for the colour picker library: a dialog of colour panels. Tapping a panel sets the
 * new colour, the old colour's panel takes it back, and OK hands it to the listener.
 */
public class ColorPickerDialog extends AlertDialog implements View.OnClickListener {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private final View newColorPanel;
	private int color;
	private boolean alphaSliderVisible = true;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		View layout = getLayoutInflater().inflate(R.layout.dialog_color_picker, null);
		setView(layout);
		int[] panels = { R.id.old_color_panel, R.id.red_panel, R.id.green_panel, R.id.blue_panel, R.id.yellow_panel, R.id.purple_panel };
		for (int id : panels)
			layout.findViewById(id).setOnClickListener(this);
		layout.findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);
		newColorPanel = layout.findViewById(R.id.new_color_panel);
		setColor(initialColor);
		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					// Without the alpha slider the chosen colour is opaque.
					listener.onColorChanged(alphaSliderVisible ? color : color | 0xFF000000);
			}
		});
	}

	@Override
	public void onClick(View panel) {
		setColor(((ColorDrawable) panel.getBackground()).getColor());
	}

	private void setColor(int c) {
		color = c;
		newColorPanel.setBackgroundColor(c);
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaSliderVisible = visible;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}
}
