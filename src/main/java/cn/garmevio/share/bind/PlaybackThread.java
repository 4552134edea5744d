/*
 * Runs the frame loop for a VideoMakerView, keeping no state of its own and working entirely
 * through the owner's fields. Each pass sleeps 33 ms in preview, or not at all in export,
 * repeating while playState and mode are both 1. It then reads the frame key loopIndex *
 * frameStep. When layer data, a key list and an existing frame file are found for that key, each
 * layer goes to videoFilter.setEffect or setActionList at a computed slot, and the base frame is
 * sent last. After finishFill, a ready store either feeds the encoder, with progress messages, in
 * export, or requests a render in preview. The six has* flags on the owner are scratch for one
 * frame that the slot arithmetic depends on; they are cleared before the next frame, and the loop
 * returns only when stopping is true.
 */
package cn.garmevio.share.bind;

import android.graphics.Bitmap;
import android.os.Message;

import cn.garmevio.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 播放线程，逐帧组合各图层并绘制
 */
class PlaybackThread extends Thread {
    /**
     * All loop state lives in this view's fields, which the loop reads and writes directly with no
     * synchronization of its own.
     */
    final VideoMakerView owner;

    PlaybackThread(VideoMakerView videoMakerView) {
        super();
        this.owner = videoMakerView;
    }

    public void run() {
        while (true) {
            // Checked once per pass, so a stop request takes effect only after the current frame
            // has been handled.
            if (owner.stopping) {
                return;
            } else {
                // startEncoding is called on every pass where sessionCount is 0 and exportMode is
                // 1; this loop never changes sessionCount itself.
                if ((owner.sessionCount == 0) && (owner.exportMode == 1)) {
                    owner.startEncoding();
                }
                Logger.debug("OK4", "debug："+owner.playState+"frame_s:"+owner.mode);
                // A do-while, so preview sleeps at least once per pass, pacing frames about 33 ms
                // apart. Export never sleeps here, so with playState and mode both 1 it spins
                // until one of them changes.
                do {
                    try {
                        if (owner.exportMode == 0) {
                            Thread.sleep(33L);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while ((owner.playState == 1) && (owner.mode == 1));
                // Set right after the wait, so the next pass waits again while playState is 1
                // unless another thread changes mode.
                owner.mode = 1;
                long time = System.currentTimeMillis();
                // Passed as the last colour argument to every non-photo setEffect call below; its
                // alpha is 0.
                float[] bgColor = {1, 1, 1, 0};
                // Key is loopIndex * frameStep: loopIndex 4 with frameStep 2 reads entry 8 of
                // every map and list. If the layer entry, key list or frame file is missing,
                // preview sends msgRetry and export just loops again, and loopIndex is not
                // advanced in either case.
                if (owner.layerDataMap.get((owner.loopIndex * owner.frameStep)) != null) {
                    if (owner.frameKeyMap.get((owner.loopIndex * owner.frameStep)) != null) {
                        ArrayList st = (ArrayList) owner.frameKeyMap.get((owner.loopIndex * owner.frameStep));
                        boolean open = false;
                        // A key past the end of framePaths leaves open false and changes nothing.
                        // A frame file that does not exist sends loopIndex back to 0, so the next
                        // pass starts from the first frame.
                        if ((owner.loopIndex * owner.frameStep) < owner.framePaths.size()) {
                            Logger.debug("OK4", "(count *speed) < tempPiclist.size()");
                            open = new File((String) owner.framePaths.get((owner.loopIndex * owner.frameStep))).exists();
                            if (!open) {
                                owner.loopIndex = 0;
                            }
                        }
                        if (open) {
                            Logger.debug("OK4", "open = true");
                            // When the grid file exists it is drawn at slot 0, and every photo and
                            // shade slot below moves up by one.
                            if (owner.gridPaths != null && owner.gridPaths.size() > 0) {
                                if ((owner.loopIndex * owner.frameStep) < owner.gridPaths.size()) {
                                    // Refreshed only when the key lies inside gridPaths; otherwise
                                    // it keeps its previous value, which the end-of-frame reset
                                    // has left false.
                                    owner.hasAfterPic = new File((String) owner.gridPaths.get((owner.loopIndex * owner.frameStep))).exists();
                                }
                                if (owner.hasAfterPic) {
                                    if ((owner.loopIndex * owner.frameStep) < owner.gridPaths.size()) {
                                        Logger.debug("OK", "格子层count:" + owner.loopIndex + "||" + (String) owner.gridPaths.get((owner.loopIndex * owner.frameStep)) + "||0");
                                        // Grid layer: slot 0, scale 1, no offset, bgColor, and no
                                        // other options.
                                        owner.videoFilter.setEffect((String) owner.gridPaths.get((owner.loopIndex * owner.frameStep)),
                                                0, 1.0f, "", new float[]{0, 0},
                                                false, null, false, null, false, null,
                                                bgColor, 0, null);
                                    }
                                }
                            }
                            String tempShadeSource = null;
                            String tempBlendTag = null;
                            String tempBlendSource = null;
                            float tempBlendScale = 1.0f;
                            // First pass over the keys draws photo and shade layers and records
                            // the blend. Each checked entry overwrites the blend source, scale and
                            // tag, so the last checked entry wins.
                            for (int j = 0; j < st.size(); j++) {
                                ShareConfig CurSdlData = (ShareConfig) ((HashMap) owner.layerDataMap.get((owner.loopIndex * owner.frameStep))).get(st.get(j));
                                // Keys with no entry in this frame's map are skipped, but j still
                                // counts them when slots are computed.
                                if (CurSdlData != null) {
                                    boolean hasBlend = CurSdlData.checked;
                                    boolean hasShade = CurSdlData.enabled;
                                    boolean hasTopPic = CurSdlData.selected;
                                    // These owner flags stay set for the rest of the frame, so a
                                    // flag raised at one j changes slot choices for every later j,
                                    // and for the passes after this loop.
                                    if (hasBlend) {
                                        owner.hasBlend = true;
                                        tempBlendScale = CurSdlData.scale;
                                        tempBlendSource = CurSdlData.url;
                                        tempBlendTag = CurSdlData.remark;
                                    }
                                    if (hasShade) {
                                        owner.hasShade = true;
                                        tempShadeSource = CurSdlData.path;
                                    }
                                    if (hasTopPic) {
                                        owner.hasTopPic = true;
                                    }
                                    // Only entry 0 of items is passed to setEffect, so items must
                                    // not be empty when a photo layer is drawn. Entries without an
                                    // effect keep {1,1,1,0} and alpha 0.
                                    ArrayList<LayerParams> actionList = CurSdlData.items;
                                    float[] percent = new float[actionList.size()];
                                    boolean[] mirror = new boolean[actionList.size()];
                                    boolean[] clipped = new boolean[actionList.size()];
                                    float[] absorb = new float[actionList.size()];
                                    ArrayList<float[]> scallst = new ArrayList<>();
                                    ArrayList<float[]> colorlst = new ArrayList<>();
                                    ArrayList<float[]> rectlst = new ArrayList<>();
                                    ArrayList<float[]> color_2 = new ArrayList<>();
                                    ArrayList<float[]> positionlst = new ArrayList<>();
                                    for (int slot = 0; slot < actionList.size(); slot++) {
                                        absorb[slot] = 0.0F;
                                        color_2.add(new float[]{1.0F, 1.0F, 1.0F, 0.0F});
                                    }
                                    for (int k = 0; k < actionList.size(); k++) {
                                        colorlst.add(actionList.get(k).color);
                                        scallst.add(actionList.get(k).tint);
                                        rectlst.add(actionList.get(k).rect);
                                        percent[k] = actionList.get(k).scale;
                                        positionlst.add(actionList.get(k).position);
                                        mirror[k] = actionList.get(k).mirrored;
                                        clipped[k] = actionList.get(k).clipped;
                                        if (actionList.get(k).effect != null) {
                                            absorb[k] = actionList.get(k).effect.alpha;
                                            String remark = actionList.get(k).effect.colorHex;
                                            color_2.set(k, actionList.get(k).effect.toFloatArray());
                                        }
                                    }
                                    // Photo slot is the key's position, plus one when a grid
                                    // occupies slot 0: j 2 with a grid gives slot 3.
                                    int s = j;
                                    if (owner.hasAfterPic) {
                                        s = j + 1;
                                    }
                                    // Without a top picture, every non-shade key is drawn at its
                                    // own slot. With one, the last key is held back and placed on
                                    // the top slot below instead.
                                    if (!owner.hasTopPic || (owner.hasTopPic && j < st.size() - 1)) {
                                        if (!hasShade) {
                                            Logger.debug("OK", "图片层  count:" + owner.loopIndex + "||s:" + s + "st.get(" + j + "):" + (String) st.get(j) + "||||percent[0]:" + percent[0] + "||scalls.get(0):" + scallst.get(0)[0] + "||" + clipped[0]);
                                            owner.videoFilter.setEffect((String) st.get(j), s, percent[0], "", positionlst.get(0),
                                                    clipped[0], scallst.get(0), false, null, mirror[0],
                                                    colorlst.get(0), color_2.get(0), absorb[0], null);
                                        }
                                    }
                                    // The top slot is the key count plus one each for grid, blend
                                    // and shade seen so far: 3 keys with a grid and a blend give
                                    // slot 5.
                                    if (owner.hasTopPic && j == st.size() - 1) {
                                        if (!hasShade) {
                                            int count = st.size();
                                            if (owner.hasAfterPic) {
                                                count += 1;
                                                Logger.debug("OK", "图片在最上层addAfterPic||" + count);
                                            }
                                            if (owner.hasBlend) {
                                                count += 1;
                                                Logger.debug("OK", "图片在最上层addBlend||" + count);
                                            }
                                            if (owner.hasShade) {
                                                count += 1;
                                                Logger.debug("OK", "图片在最上层addShade||" + count);
                                            }
                                            Logger.debug("OK", "图片在最上层  count:" + owner.loopIndex + "||s:" + count + "st.get(" + j + "):" + (String) st.get(j) + "||" + count + "||||percent[0]:" + percent[0] + "||scalls.get(0):" + scallst.get(0)[0] + "||" + clipped[0]);
                                            owner.videoFilter.setEffect((String) st.get(j), count, percent[0], "", positionlst.get(0),
                                                    clipped[0], scallst.get(0), false, null,
                                                    mirror[0], colorlst.get(0), color_2.get(0), absorb[0], null);
                                        }
                                    }
                                    // Shade entries never reach setEffect. They go to
                                    // setActionList with the key, the shade path and the same slot
                                    // rule as photos.
                                    if (hasShade) {
                                        int s_s = j;
                                        if (owner.hasAfterPic) {
                                            s_s = j + 1;
                                        }
                                        Logger.debug("OK", "遮罩层 count:" + owner.loopIndex + "||tempShadeSource:" + tempShadeSource + "||st.get(j):" + (String) st.get(j) + "||" + s_s + "CurSdlData.actionlist。size:" + CurSdlData.items.size());
                                        // Builds six LayerParams ordered by layerIndex. Slots that
                                        // no item claims keep a default LayerParams, a later item
                                        // overrides an earlier one with the same index, and items
                                        // whose index is outside 0 to 5 are dropped.
                                        ArrayList<LayerParams> scallstshade = new ArrayList<>();
                                        for (int i = 0; i < 6; i++) {
                                            scallstshade.add(new LayerParams());
                                        }
                                        for (int i = 0; i < 6; i++) {
                                            for (int u = 0; u < CurSdlData.items.size(); u++) {
                                                if (((LayerParams) CurSdlData.items.get(u)).layerIndex == i) {
                                                    scallstshade.set(i, (LayerParams) CurSdlData.items.get(u));
                                                }
                                            }
                                        }

                                        Logger.debug("OK1", "1||count:" + owner.loopIndex / 31f + "||tempShadeSource:" + tempShadeSource + "||st.get(j):" + (String) st.get(j) + "||" + s_s + "CurSdlData.actionlist.size:" + CurSdlData.items.size());
                                        for (int i = 0; i < scallstshade.size(); i++) {
                                            Logger.debug("OK1", "2||i:" + i + "xy:{" + scallstshade.get(i).color[0] + "," + scallstshade.get(i).color[1] + "," + scallstshade.get(i).color[2] + "}");
                                        }
                                        // Receives the key, the shade image path, the slot and all
                                        // six ordered LayerParams.
                                        owner.videoFilter.setActionList((String) st.get(j), CurSdlData.path, s_s, scallstshade);

                                    }
                                }
                            }

                            // Second pass: the first entry with a title adds one text-background
                            // layer, and the break limits this to one per frame.
                            for (int j = 0; j < st.size(); j++) {
                                ShareConfig CurSdlData = (ShareConfig) ((HashMap) owner.layerDataMap.get((owner.loopIndex * owner.frameStep))).get(st.get(j));
                                if (CurSdlData != null && CurSdlData.title != null) {
                                    String textPicPath = CurSdlData.title;
                                    int count;
                                    // Slot sits just above the key slots: the key count, plus one
                                    // with a grid. 4 keys and a grid give 5.
                                    if (owner.hasAfterPic) {
                                        count = st.size() + 1;
                                    } else {
                                        count = st.size();
                                    }
                                    owner.videoFilter.setEffect(textPicPath, count, 1.0F, "", new float[]{0, 0},
                                            false, null, false, null, false, null,
                                            bgColor, 0, null);
                                    owner.hasTextBg = true;
                                    Logger.debug("OK", "文字背景层  count:" + owner.loopIndex + "||textPicPath:" + textPicPath + "||" + count);
                                    break;
                                }
                            }

                            // Third pass: the first entry with a cover adds one text layer,
                            // passing its ShareItem with an empty path.
                            for (int j = 0; j < st.size(); j++) {
                                ShareConfig CurSdlData = (ShareConfig) ((HashMap) owner.layerDataMap.get((owner.loopIndex * owner.frameStep))).get(st.get(j));
                                if (CurSdlData != null && CurSdlData.cover != null) {
                                    float opa = CurSdlData.cover.scaleX;
                                    ShareItem item = CurSdlData.cover;
                                    int count = st.size();
                                    boolean hasWord = false;
                                    // Slot is the key count, plus one if any entry in this frame
                                    // has a title, plus one with a grid: 3 keys, a titled entry
                                    // and a grid give 5.
                                    for (int m = 0; m < st.size(); m++) {
                                        ShareConfig wordData = (ShareConfig) ((HashMap) owner.layerDataMap.get((owner.loopIndex * owner.frameStep))).get(st.get(m));
                                        if (wordData != null && wordData.title != null) {
                                            hasWord = true;
                                        }
                                    }
                                    if (hasWord) {
                                        count += 1;
                                    }
                                    if (owner.hasAfterPic) {
                                        count += 1;
                                    }
                                    owner.hasTextLayer = true;
                                    Logger.debug("OK", "文字层  count:" + owner.loopIndex + "||" + count);
                                    owner.videoFilter.setEffect("", count, 1.0f, "", new float[]{0, 0},
                                            false, null, false, null, false, null,
                                            bgColor, 0, item);
                                    break;
                                }
                            }
                            // Blend slot is the key count plus one each for text background, text
                            // layer and grid, minus one with a top picture. For example, 3 keys, a
                            // text background, a grid and a top picture give 3+1+1-1 = 4.
                            if (owner.hasBlend) {
                                int count = st.size();
                                if (owner.hasTextBg) {
                                    count += 1;
                                }
                                if (owner.hasTextLayer) {
                                    count += 1;
                                }
                                if (owner.hasAfterPic) {
                                    count += 1;
                                }
                                if (owner.hasTopPic) {
                                    count -= 1;
                                }
                                Logger.debug("OK", "Blend层  count:" + owner.loopIndex + "||tempBlendSource:" + "||" + count);
                                owner.videoFilter.setEffect(tempBlendSource, count, tempBlendScale, tempBlendTag,
                                        new float[]{0, 0}, false, null, false, null,
                                        false, null, bgColor, 0, null);
                            }
                            // The base frame's slot uses the same sum plus one for a blend: 3
                            // keys, a text background and a blend give 5. Each flag is cleared as
                            // it is read, so the next frame starts with none set. A shade adds
                            // nothing to the slot but is still cleared.
                            int s = st.size();
                            if (owner.hasTextBg) {
                                s += 1;
                                owner.hasTextBg = false;
                            }
                            if (owner.hasTextLayer) {
                                s += 1;
                                owner.hasTextLayer = false;
                            }
                            if (owner.hasAfterPic) {
                                s += 1;
                                owner.hasAfterPic = false;
                            }
                            if (owner.hasBlend) {
                                s += 1;
                                owner.hasBlend = false;
                            }
                            if (owner.hasTopPic) {
                                s -= 1;
                                owner.hasTopPic = false;
                            }
                            if (owner.hasShade) {

                                owner.hasShade = false;
                            }
                            Logger.debug("OK2", "Thread");
                            // The base frame image is sent after every overlay layer for this key.
                            owner.videoFilter.setEffect((String) owner.framePaths.get((owner.loopIndex * owner.frameStep)), s, 1.0f, "",
                                    new float[]{0, 0}, false, null, false, null,
                                    false, null, bgColor, 0, null);
                            // When three more stepped keys exist, their paths are passed to
                            // prepareArrays with -1 for each. For example, frameStep 2 at
                            // loopIndex 5 passes keys 12, 14 and 16, which requires at least 17
                            // paths.
                            if (((owner.loopIndex + 3) * owner.frameStep) < owner.framePaths.size()) {
                                String[] nextPaths = new String[]{(String) owner.framePaths.get(((owner.loopIndex + 1) * owner.frameStep)),
                                        (String) owner.framePaths.get(((owner.loopIndex + 2) * owner.frameStep)),
                                        (String) owner.framePaths.get(((owner.loopIndex + 3) * owner.frameStep))};
                                owner.videoFilter.prepareArrays(nextPaths, new int[]{-1, -1, -1});
                            }
                            // Closes this frame's layer set. Output happens only if isReady then
                            // reports true, but loopIndex advances either way.
                            owner.videoFilter.actionStore.finishFill();
                            Logger.debug("OK4", "pvf.fs.finish_fill();\t");
                            if (owner.videoFilter.actionStore.isReady()) {
                                Logger.debug("OK4", "pvf.fs.is_ready()：" + owner.videoFilter.actionStore.isReady());
                                // Encoding needs both exportMode 1 and recording. Any other
                                // combination, including export with recording false, renders to
                                // the view instead.
                                if ((owner.exportMode == 1) && owner.recording) {
                                    Logger.debug("OK4", "(count *speed):" + (owner.loopIndex * owner.frameStep) + " tempPiclist.size():" + owner.framePaths.size());
                                    Bitmap bmp = owner.videoEncoder.getBitmap();
                                    // Percent of frames done, capped at 99; for example, key 50 of
                                    // 200 gives 25. At the second-to-last index, or the last
                                    // stepped key, 100 is sent and the frame is written with true,
                                    // which ends the recording.
                                    if ((owner.loopIndex * owner.frameStep) < owner.framePaths.size() - 2
                                            && ((owner.loopIndex + 1) * owner.frameStep) < owner.framePaths.size()) {
                                        int progress = (int) ((double) (owner.loopIndex * owner.frameStep) / ((double) owner.framePaths.size()) * 100);
                                        if (progress > 99) {
                                            progress = 99;
                                        }
                                        Message pmsg = new Message();
                                        pmsg.what = owner.msgProgress;
                                        pmsg.obj = progress;
                                        owner.handler.sendMessage(pmsg);
                                        owner.writeVideoFrame(bmp, false);
                                    } else {
                                        Message pmsg = new Message();
                                        pmsg.what = owner.msgProgress;
                                        pmsg.obj = 100;
                                        owner.handler.sendMessage(pmsg);
                                        owner.writeVideoFrame(bmp, true);
                                    }
                                } else {
                                    owner.videoView.requestRender();
                                    // One-shot: msgReady is sent for the first rendered preview
                                    // frame, and clearing the flag keeps it from being sent again.
                                    if (owner.firstFrameSent) {
                                        owner.handler.sendEmptyMessage(owner.msgReady);
                                        owner.firstFrameSent = false;
                                    }
                                }
                            }
                            // Advances even when the store was not ready, so that frame is not
                            // drawn again. Only the missing-frame-file case resets loopIndex to 0.
                            owner.loopIndex += 1;
                            Logger.debug("OK4", "(count *speed):" + (owner.loopIndex * owner.frameStep) + " tempPiclist.size():" + owner.framePaths.size());
                            Logger.debug("time", "time:" + (System.currentTimeMillis() - time));
                        } else {
                            if (owner.exportMode == 0) {
                                owner.handler.sendEmptyMessage(owner.msgRetry);
                            }
                        }
                    } else {
                        if (owner.exportMode == 0) {
                            owner.handler.sendEmptyMessage(owner.msgRetry);
                        }
                    }
                } else {
                    if (owner.exportMode == 0) {
                        owner.handler.sendEmptyMessage(owner.msgRetry);
                    }
                }
            }
        }
    }
}
