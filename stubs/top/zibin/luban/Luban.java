// Stand-in for Luban 1.1 (top.zibin.luban, not served here): decodes each image downsampled (inSampleSize, longer side
// about 1280 px) and writes it again as a JPEG into the target directory; files up to ignoreBy KB, or
// turned away by the filter, are kept as they are, as is a result that would not be smaller.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private int gear = 3;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(File file) {
            paths.add(file.getAbsolutePath());
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            ignoreByKb = sizeKb;
            return this;
        }

        /** Kept for the callers; the stand-in has one level. */
        public Builder putGear(int gear) {
            this.gear = gear;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a background thread, reporting each file to the listener on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<String> todo = new ArrayList<>(paths);
            // Each path gets its own thread here, so callbacks for different files may interleave
            // and finish in any order, unlike Luban, which runs the files one after another on a
            // serial executor; an empty path list makes this stub call nothing, where Luban
            // reports onError.
            for (final String path : todo) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onStart();
                            }
                        });
                        try {
                            final File result = compress(path);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onSuccess(result);
                                }
                            });
                        } catch (final Throwable e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onError(e);
                                }
                            });
                        }
                    }
                }, "Luban").start();
            }
        }

        /** Compresses on the calling thread. */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (String path : paths) files.add(compress(path));
            return files;
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) throw new IOException("no such file: " + path);
            if (predicate != null && !predicate.apply(path)) return source;
            if (source.length() <= ignoreByKb * 1024L) return source;

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return source; // not an image
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (longer / (sample * 2) >= MAX_SIDE) sample *= 2;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) throw new IOException("cannot decode " + path);
            File dir = TextUtils.isEmpty(targetDir) ? new File(context.getCacheDir(), "luban_disk_cache") : new File(targetDir);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File target = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            if (target.length() == 0 || target.length() >= source.length()) {
                target.delete();
                return source;
            }
            return target;
        }
    }
}
