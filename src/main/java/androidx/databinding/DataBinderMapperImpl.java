package androidx.databinding;

import android.view.View;

import com.dortelor.mehndiapp.R;
import com.dortelor.mehndiapp.databinding.ActivityHomeBinding;

/**
 * The mapper that data binding's build step generates for this app, written by hand because no
 * data binding compiler runs in this build: DataBindingUtil asks it for the binding of a layout,
 * and activity_home is the one layout with a binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_home ? new ActivityHomeBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
