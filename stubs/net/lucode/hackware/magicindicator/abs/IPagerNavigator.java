package net.lucode.hackware.magicindicator.abs;

/** Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves. */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
