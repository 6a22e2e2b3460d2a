/*
 * Routes car-app button clicks by id: 0 checks the selection and starts a data download on a
 * DataDownloadScreen, 1 requests the RequestPermissionScreen permissions, 2 closes a
 * RoutePreviewScreen, and any other id opens the search engine picker from a SearchScreen. The
 * held Screen is cast to the type its id expects, so id and screen must be paired when
 * constructed. Results of the permission request and of the picker come back through
 * ScreenResultCallback with codes 23 and 27. The download path checks the selection, sums sizes,
 * checks free space, and only then starts DownloaderData.
 */
package unnamed;

import androidx.car.app.CarToast;
import androidx.car.app.Screen;
import androidx.car.app.model.OnClickListener;

import com.altevo.navigator.Installation;
import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator.auto.DataDownloadScreen;
import com.altevo.navigator.auto.NavigatorSession;
import com.altevo.navigator.auto.RequestPermissionScreen;
import com.altevo.navigator.auto.RoutePreviewScreen;
import com.altevo.navigator.auto.SearchEngineSwitchScreen;
import com.altevo.navigator.auto.SearchScreen;
import com.altevo.navigator.mapmanager.DownloadFragment;
import com.altevo.navigator.mapmanager.DownloaderData;
import com.altevo.navigator.mapmanager.region.RegionAction;
import com.altevo.navigator.mapmanager.region.RegionDcf;
import com.altevo.navigator.utils.Format;
import com.altevo.navigator_pro_car.R;

import java.io.File;
import java.util.Arrays;

public final class ScreenActionClickListener implements OnClickListener {
    /**
     * Selects the branch in onClick; a screen of the wrong type for this id fails its cast with
     * ClassCastException.
     */
    public final int id;
    public final Screen screen;

    public ScreenActionClickListener(Screen screen, int i) {
        this.id = i;
        this.screen = screen;
    }

    @Override // androidx.car.app.model.OnClickListener
    public final void onClick() {
        switch (this.id) {
            case 0:
                DataDownloadScreen dataDownloadScreen = (DataDownloadScreen) this.screen;
                // These ints work as flags: anySelected counts every selected non-sound region,
                // mapSelected only non-sound regions that are neither required nor speedcamera,
                // and soundSelected only sound regions.
                int anySelected = 0;
                int mapSelected = 0;
                int soundSelected = 0;
                for (Object item : dataDownloadScreen.regionActions) {
                    RegionAction action = (RegionAction) item;
                    if (action.isSelected()) {
                        if (action.regionType == RegionDcf.RegionType.REGION_SOUND) {
                            soundSelected = 1;
                        } else if (action.regionType != RegionDcf.RegionType.REGION_REQUIRED && !action.regionName.equals("speedcamera")) {
                            anySelected = 1;
                            mapSelected = 1;
                        } else {
                            anySelected = 1;
                        }
                    }
                }
                // The checks run in order and stop at the first failure: nothing selected, then no
                // map, then no sound; a selection holding one map region and one sound region
                // passes all three.
                if (anySelected == 0) {
                    CarToast.makeText(dataDownloadScreen.getCarContext(), dataDownloadScreen.getCarContext().getString(R.string.text_no_data_selected_to_downlaod), CarToast.LENGTH_SHORT).show();
                    NavigatorSession.log.warning("No data to download selected");
                    return;
                } else if (mapSelected == 0) {
                    CarToast.makeText(dataDownloadScreen.getCarContext(), dataDownloadScreen.getCarContext().getString(R.string.text_no_map_data_selected_to_downlaod), CarToast.LENGTH_SHORT).show();
                    NavigatorSession.log.warning("No map data to download selected");
                    return;
                } else if (soundSelected == 0) {
                    CarToast.makeText(dataDownloadScreen.getCarContext(), dataDownloadScreen.getCarContext().getString(R.string.text_no_sound_selected), CarToast.LENGTH_SHORT).show();
                    NavigatorSession.log.warning("No sound to download selected");
                    return;
                } else {
                    NavigatorApplication na = NavigatorApplication.instance;
                    // Sizes are summed only for selected regions whose server version is newer,
                    // and a negative localVersion counts the region as new data.
                    long newDataSize = 0;
                    long updateDataSize = 0;
                    long missingUpdateSize = 0;
                    long largestUpdateSize = 0;
                    for (Object item : dataDownloadScreen.regionActions) {
                        RegionAction action2 = (RegionAction) item;
                        if (action2.isSelected()) {
                            if (action2.serverVersion > action2.localVersion) {
                                if (action2.localVersion < 0) {
                                    newDataSize += action2.size;
                                } else if (action2.serverVersion > action2.localVersion) {
                                    // A negative localSize is replaced by the file's length on
                                    // disk and stored on the action, so later clicks skip this; a
                                    // missing file gives length 0, making its whole size count as
                                    // missing.
                                    if (action2.localSize < 0) {
                                        action2.localSize = new File(na.getStorage().getDataDirectory().getAbsolutePath(), action2.fileName).length();
                                    }
                                    updateDataSize += action2.size;
                                    largestUpdateSize = Math.max(largestUpdateSize, action2.size);
                                    // Example: a 50 MB update over a 30 MB local file adds 20 MB
                                    // missing, while a local file at least as large adds nothing.
                                    if (action2.size > action2.localSize) {
                                        missingUpdateSize += action2.size - action2.localSize;
                                    }
                                }
                            }
                        }
                    }
                    // Zero means no selected region has a newer server version, so there is
                    // nothing to download.
                    if (updateDataSize + newDataSize == 0) {
                        CarToast.makeText(dataDownloadScreen.getCarContext(), dataDownloadScreen.getCarContext().getString(R.string.text_all_selected_data_up_to_date), CarToast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = na.getStorage().getDataDirectory();
                    // The directory is created before availableSpace reads it, so the measured
                    // path exists whenever mkdirs succeeds.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    long freeSpace = Installation.availableSpace(na.getStorage().getDataDirectory());
                    // required space: new regions, the missing part of updates and the largest update
                    long requiredSpace = newDataSize + missingUpdateSize + largestUpdateSize;
                    // Example: 100 MB new, 20 MB missing and a 50 MB largest update need 170 MB;
                    // with 150 MB free, the toast reports 20 MB missing.
                    if (freeSpace < requiredSpace) {
                        long missing = requiredSpace - freeSpace;
                        // A long toast keeps the shortfall readable; the other checks use short ones.
                        CarToast.makeText(dataDownloadScreen.getCarContext(), dataDownloadScreen.getCarContext().getString(R.string.text_question_download_data_no_space) + " (" + Format.formatSize(false, missing) + " " + dataDownloadScreen.getCarContext().getString(R.string.text_bytes_missing) + ")", CarToast.LENGTH_LONG).show();
                        return;
                    }
                    CarToast.makeText(dataDownloadScreen.getCarContext(), "Downloading successfully started, progress shown in notification area", CarToast.LENGTH_LONG).show();
                    // The download targets the data directory and uses a temp folder under the
                    // base directory; it receives both the region and additional action lists and
                    // the Wi-Fi-only setting.
                    new DownloaderData(dataDownloadScreen).startDownload(dataDownloadScreen.getCarContext(), DownloadFragment.DataDownloadType.DOWNLOAD_DIRECT, true, true, na.getStorage().getDataDirectory().getAbsolutePath(), new File(na.getStorage().baseDirectory, "temp").getAbsolutePath(), dataDownloadScreen.regionActions, dataDownloadScreen.additionalActions, na.isWifiOnly());
                    // The flag is set before refresh so that the refresh sees downloadStarted as
                    // true.
                    dataDownloadScreen.downloadStarted = true;
                    dataDownloadScreen.refresh();
                    return;
                }
            case 1:
                RequestPermissionScreen requestPermissionScreen = (RequestPermissionScreen) this.screen;
                // Code 23 tells ScreenResultCallback which request the permission result belongs
                // to.
                requestPermissionScreen.getCarContext().requestPermissions(Arrays.asList(RequestPermissionScreen.permissions), new ScreenResultCallback(requestPermissionScreen, 23));
                return;
            case 2:
                ((RoutePreviewScreen) this.screen).finish();
                return;
            // Every id other than 0, 1 and 2, negatives included, lands here, so the screen must
            // be a SearchScreen.
            default:
                SearchScreen searchScreen = (SearchScreen) this.screen;
                String currentEngine = searchScreen.searchEngine;
                // The picker receives the current engine, and its result returns to the search
                // screen through ScreenResultCallback code 27.
                searchScreen.getScreenManager().pushForResult(new SearchEngineSwitchScreen(searchScreen.getCarContext(), currentEngine), new ScreenResultCallback(searchScreen, 27));
                return;
        }
    }
}
