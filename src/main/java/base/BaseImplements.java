package base;

/**
 * The three setup steps every screen runs from onCreate: find the views, wire their listeners,
 * then load the data.
 */
public interface BaseImplements {
    void initViews();

    void initListener();

    void initData();
}
