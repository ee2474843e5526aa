/*
 * Browses the device's folder tree in one of two modes chosen by the intent extra. loadRoot
 * fetches the root on a pool thread, then openDir pushes it on dirStack and loadDir lists it; Back
 * pops the stack and lists the new top. Every background answer goes through postIfCurrent, which
 * compares the sequence number taken at start with loadSeq, so answers from superseded listings,
 * or for a finishing activity, are dropped. fileCore is set only after the root loads, so loadDir
 * can only run after that.
 */
package com.nordenix.tvvideo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.BaseAdapter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.request.ThreadPool;
import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.bean.file.FileBean;
import com.nordenix.tvvideo.common.UIShowCommon;
import com.nordenix.tvvideo.core.Core;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.FileCore;
import com.nordenix.tvvideo.core.IFileCore;
import com.nordenix.util.CapacityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表: my files ("my", rooted at 我的空间) or shared files ("share", rooted at 共享空间).
 * Folders open, Back goes up one folder, video files play.
 */
public class FileListActivity extends BaseTvActivity {
    /**
     * Any extra value other than MODE_SHARE, including a missing extra, selects my files.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String MODE_MY = "my";
    public static final String MODE_SHARE = "share";

    private TextView tv_title;
    private TextView tv_empty;
    private ListView lv_files;
    private ProgressBar pb_loading;
    private FileAdapter adapter;
    /**
     * Set on the UI thread by loadRoot's success path and read by loadDir's worker thread.
     */
    private FileCore fileCore;
    // opened folders, root first
    private final ArrayList<FileBean> dirStack = new ArrayList<>();
    // only the answer of the newest listing is shown
    private int loadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        tv_title = findViewById(R.id.tv_title);
        tv_empty = findViewById(R.id.tv_empty);
        lv_files = findViewById(R.id.lv_files);
        pb_loading = findViewById(R.id.pb_loading);
        adapter = new FileAdapter();
        lv_files.setAdapter(adapter);
        lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Folders open, video files play, and other files do nothing; see onFileClick.
                onFileClick(adapter.getItem(position));
            }
        });
        loadRoot();
    }

    private boolean isShareMode() {
        return MODE_SHARE.equals(getIntent().getStringExtra(EXTRA_MODE));
    }

    private void loadRoot() {
        // Taking a new number invalidates any listing still in flight: if a listing holds seq 3,
        // the root load takes 4 and that listing's later answer is ignored.
        final int seq = ++loadSeq;
        tv_title.setText(isShareMode() ? "共享空间" : "我的空间");
        showLoading();
        final boolean share = isShareMode();
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                Core core = CoreManager.getCurr();
                // Without a Core only the re-login message is shown and dirStack stays empty, so
                // Back then leaves the screen.
                if (core == null) {
                    postIfCurrent(seq, new Runnable() {
                        @Override
                        public void run() {
                            showMessage("未登录，请重新登录");
                        }
                    });
                    return;
                }
                try {
                    final FileCore core_file = core.getFileCore();
                    // A failure here goes to postFailure, and the title keeps the space name set
                    // above.
                    final FileBean root = share ? core_file.getShareRootInfo() : core_file.getFileRootInfo();
                    postIfCurrent(seq, new Runnable() {
                        @Override
                        public void run() {
                            // fileCore is assigned before openDir, because the listing that
                            // openDir starts reads it on the worker thread.
                            fileCore = core_file;
                            openDir(root);
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    postFailure(seq, e.getMessage());
                }
            }
        });
    }

    private void openDir(FileBean dir) {
        // The folder is pushed before loading so updateTitle already includes it.
        dirStack.add(dir);
        loadDir(dir);
    }

    private void loadDir(final FileBean dir) {
        // Each listing, including a reload from onUpdate, takes its own number; only the newest
        // one can change the screen.
        final int seq = ++loadSeq;
        updateTitle();
        showLoading();
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every callback posts with this listing's seq, so once a newer listing or a
                    // reload starts, none of them touch the screen.
                    fileCore.getDirFiles(dir.getFid(), new IFileCore.DirFileSyncCallback() {
                        @Override
                        public void onEmpty() {
                            postIfCurrent(seq, new Runnable() {
                                @Override
                                public void run() {
                                    showFiles(new ArrayList<FileBean>());
                                }
                            });
                        }

                        @Override
                        public void onError(String msg) {
                            postFailure(seq, msg);
                        }

                        @Override
                        public void onGetList(final List<FileBean> fileBeanList) {
                            postIfCurrent(seq, new Runnable() {
                                @Override
                                public void run() {
                                    showFiles(fileBeanList);
                                }
                            });
                        }

                        @Override
                        public void onUpdate(AppModuleFileInfo[] infos) {
                            // the folder changed on the device: list it again
                            postIfCurrent(seq, new Runnable() {
                                @Override
                                public void run() {
                                    // loadDir, not openDir, so the folder is not pushed a second
                                    // time; the reload takes a new seq and this listing's further
                                    // callbacks are then ignored.
                                    loadDir(dir);
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    postFailure(seq, e.getMessage());
                }
            }
        });
    }

    private void postFailure(int seq, final String msg) {
        postIfCurrent(seq, new Runnable() {
            @Override
            public void run() {
                showMessage("加载失败：" + msg);
            }
        });
    }

    private void postIfCurrent(final int seq, final Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so reading loadSeq here sees the latest value set by
                // loadRoot or loadDir.
                if (seq == loadSeq && !isFinishing()) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Joins the names on dirStack, root first: a stack of A, B and C gives "A / B / C".
     */
    private void updateTitle() {
        StringBuilder sb = new StringBuilder();
        for (FileBean dir : dirStack) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            sb.append(dir.getName());
        }
        tv_title.setText(sb.toString());
    }

    private void showLoading() {
        pb_loading.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
        // The list is emptied while loading, so entries of the previous folder can't be clicked.
        adapter.setData(new ArrayList<FileBean>());
    }

    private void showMessage(String msg) {
        pb_loading.setVisibility(View.GONE);
        adapter.setData(new ArrayList<FileBean>());
        tv_empty.setText(msg);
        tv_empty.setVisibility(View.VISIBLE);
    }

    private void showFiles(List<FileBean> files) {
        // An empty folder shows the message instead of an empty list.
        if (files.isEmpty()) {
            showMessage("该文件夹为空");
            return;
        }
        pb_loading.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);
        adapter.setData(files);
        // Focus moves to the list so the remote can move through it from the first entry.
        lv_files.requestFocus();
        lv_files.setSelection(0);
    }

    private void onFileClick(FileBean fileBean) {
        if (fileBean.isDir()) {
            openDir(fileBean);
        } else if (fileBean.isVideo()) {
            UIShowCommon.videoPlayAlert(this, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // With more than the root on the stack, the top is popped and the new top is listed again:
        // stack root, A, B becomes root, A and A is reloaded. With only the root, or none yet, the
        // screen closes.
        if (dirStack.size() > 1) {
            dirStack.remove(dirStack.size() - 1);
            loadDir(dirStack.get(dirStack.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    private class FileAdapter extends BaseAdapter<FileBean> {
        FileAdapter() {
            // Starts without data; setData supplies each list.
            super(FileListActivity.this, null);
        }

        void setData(List<FileBean> data) {
            list = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no view is recycled; the views are looked up again
                // on each call.
                convertView = LayoutInflater.from(FileListActivity.this).inflate(R.layout.item_file, parent, false);
            }
            FileBean fileBean = getItem(position);
            TextView tv_file_name = convertView.findViewById(R.id.tv_file_name);
            TextView tv_file_info = convertView.findViewById(R.id.tv_file_info);
            tv_file_name.setText(fileBean.getName());
            // Folders show a fixed label, other files their formatted size.
            tv_file_info.setText(fileBean.isDir() ? "文件夹" : CapacityUtils.formatFileSize(fileBean.getSize()));
            return convertView;
        }
    }
}
