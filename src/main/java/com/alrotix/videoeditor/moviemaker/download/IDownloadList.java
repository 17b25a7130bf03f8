/*
 * Receives the parsed effect or frame list once it is available.
 */
package com.alrotix.videoeditor.moviemaker.download;

import java.util.List;

public interface IDownloadList {

    void onDownLoadDone(List<EffectModel> list);
}
