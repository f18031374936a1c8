/*
 * Concrete binding for fragment_local_webview: the constructor finds the refresh layout and the
 * web view by id, then tags the root with this binding. The layout has no variables, so
 * setVariable always returns false, executeBindings does nothing, and hasPendingBindings always
 * reports false.
 */
package com.mitanix.webview.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.mitanix.webview.R;

/**
 * The layout has no variables or expressions, so there is nothing to bind beyond the views.
 */
public class FragmentLocalWebviewBindingImpl extends FragmentLocalWebviewBinding {

    public FragmentLocalWebviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.smartrefreshlayout), root.findViewById(R.id.webview));
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, because the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
