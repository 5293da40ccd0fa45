// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, not served here): supplies the wheel's item views.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {
    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
