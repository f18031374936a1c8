package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: the app's data-binding layouts (those of com.mitanix.webview).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.mitanix.webview.DataBinderMapperImpl());
    }
}
