/*
 * Defines view callbacks for attaching to a Context, inflating a View, handling the created View
 * and detaching. initViewStatus is documented as support for onViewCreated.
 */
package cc.talletro.app.model.device.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IViewResource {

    void onAttachView(Context context);

    /**
     * 创建视图
     * 
     * @return
     */
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onViewCreated(View view, Bundle savedInstanceState);

    /**
     * 为 {@link #onViewCreated(View, Bundle)} 提供支持
     */
    void initViewStatus();

    void onDetachView();
}
