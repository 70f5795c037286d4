package androidx.databinding;

/**
 * What the data-binding compiler would generate: DataBindingUtil loads this class and it hands on to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new me.midafen.mealplan.DataBinderMapperImpl());
    }
}
