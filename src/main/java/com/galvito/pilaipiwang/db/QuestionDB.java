/*
 * Runs reads and writes on the Question table through ORMLite, doing the database work on RxJava's
 * io scheduler and handing results back on the Android main thread through a QueryResult callback.
 * Every method except deleteAll wraps its query in an Observable that emits at most one value and
 * then completes. A main-thread Observer forwards each non-null value to onResult and then calls
 * onComplete. Rows are keyed by store_id, and three of the reads also take rows stored under "0"
 * along with the given store. onError is empty in every Observer, so a failed query reaches the
 * caller as no callback at all.
 */
package com.galvito.pilaipiwang.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.analyzer.core.IKSegmenter;
import com.galvito.pilaipiwang.model.store.Question;
import com.sydato.app.lib.log.PPLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestionDB {

    public static final String TAG = "QuestionDB";

    /**
     * Counts the rows whose store_id is either "0" or storeId and reports the total, which is 0
     * when neither has rows, followed by onComplete.
     */
    public static void checkStoreHasData(final String storeId, final QueryResult<Long> result) {

        Observable.create(new ObservableOnSubscribe<Long>() {

            @Override
            public void subscribe(ObservableEmitter<Long> observableEmitter) throws Exception {
                // The in() clause matches the shared rows stored under "0" as well as the rows for
                // this store, so the count is nonzero whenever shared rows exist, even for a store
                // with none of its own.
                Where<Question, Integer> where = MyApp.dbHelper().<Dao<Question, Integer>, Question>getDao(Question.class).queryBuilder().where().in("store_id", "0", storeId);
                long items = where.countOf();
                observableEmitter.onNext(items);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                if (result != null && o != null) {
                    result.onResult((Long) o);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }

    /**
     * Replaces the stored questions for userId by deleting every row with that store_id and
     * inserting each given question under it, then hands the same list back. A null or empty list
     * returns at once with no callback and leaves the existing rows in place. Rows under "0" are
     * never deleted here because the delete matches userId only.
     */
    public static void saveAllQuestion(final ArrayList<Question> questions, final String userId, final QueryResult<List<Question>> result) {

        if (questions == null || questions.size() == 0) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<Question>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Question>> observableEmitter) throws Exception {

                Dao<Question, Integer> dao = MyApp.dbHelper().getDao(Question.class);

                DeleteBuilder<Question, Integer> delbuilder = dao.deleteBuilder();

                // The delete runs before the inserts so that saving the same set twice leaves one
                // copy of each row rather than two.
                delbuilder.where().eq("store_id", userId);
                int delNum = delbuilder.delete();

                PPLog.d(TAG, "saveAllQuestion:" + delNum);

                if (questions != null) {
                    int size = questions.size();
                    for (int i = 0; i < size; i++) {
                        Question buyerInfo = questions.get(i);
                        // This sets the store id on the caller's own Question objects, so the list
                        // passed to onResult carries userId in every element.
                        buyerInfo.setStoreId(userId);
                        dao.create(buyerInfo);
                    }
                }

                observableEmitter.onNext(questions);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                if (result != null && o != null) {
                    result.onResult((List<Question>) o);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the other methods, and removes every Question row for all
     * stores, including the shared "0" rows. A SQLException is printed and otherwise dropped, so
     * the caller cannot tell whether anything was removed.
     */
    public static void deleteAll() {
        try {
            Dao<Question, Integer> dao = MyApp.dbHelper().getDao(Question.class);
            DeleteBuilder<Question, Integer> delbuild = dao.deleteBuilder();
            int num = delbuild.delete();
            PPLog.d(TAG, "del:" + num);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads welcome questions, meaning rows with is_welcome "1" under store "0" or storeId, and
     * keeps the first ten in query order. For example, 14 matches yield 10 and 3 matches yield 3.
     */
    public static void loadWecomeQuestion(final String storeId, final QueryResult<List<Question>> result) {
        Observable.create(new ObservableOnSubscribe<List<Question>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Question>> observableEmitter) throws Exception {

                Dao<Question, Integer> dao = MyApp.dbHelper().getDao(Question.class);

                Where<Question, Integer> where = dao.queryBuilder().where();

                List<Question> listQue = where.in("store_id", "0", storeId).and().eq("is_welcome", "1").query();

                // If the query gives null, neither onNext nor onComplete is emitted, so the caller
                // gets no callback at all.
                if (listQue != null) {
                    List<Question> returnQue = new ArrayList<Question>();
                    int maxSize = Math.min(listQue.size(), 10);

                    for (int i = 0; i < maxSize; i++) {
                        returnQue.add(listQue.get(i));
                    }

                    observableEmitter.onNext(returnQue);
                    observableEmitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                // This branch has no null check on o, but the emitted value is always the freshly
                // built list.
                if (result != null) {
                    result.onResult((List<Question>) o);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }

    /**
     * Builds an IKSegmenter over an empty reader on the io thread and delivers the instance to the
     * main thread, followed by onComplete.
     */
    public static void initIKSegmenter(final QueryResult<IKSegmenter> result) {

        Observable.create(new ObservableOnSubscribe<IKSegmenter>() {

            @Override
            public void subscribe(ObservableEmitter<IKSegmenter> observableEmitter) throws Exception {
                StringReader reader = new StringReader("");
                IKSegmenter seg = new IKSegmenter(reader, true);
                observableEmitter.onNext(seg);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                if (o != null && result != null) {
                    result.onResult((IKSegmenter) o);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }


    /**
     * Gathers the distinct index words from every question under userId or "0". Each row's
     * words_index is a comma-separated list, and words keep the order in which they are first
     * seen. For example, rows "a,b" and "b,c" give [a, b, c]. If there are no rows or no words,
     * only onComplete is called.
     */
    public static void loadAllQuestionWord(final String userId, final QueryResult<List<String>> result) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> observableEmitter) throws Exception {
                Dao<Question, Integer> dao = MyApp.dbHelper().getDao(Question.class);
                Where<Question, Integer> where = dao.queryBuilder().where();
                List<Question> infos = where.in("store_id", "0", userId).query();

                if (infos != null && infos.size() != 0) {

                    ArrayList<String> allWords = new ArrayList<>();
                    for (int i = 0; i < infos.size(); i++) {
                        Question info = infos.get(i);
                        String words = info.getWordsIndex();
                        if (!TextUtils.isEmpty(words)) {
                            // String.split drops trailing empty strings but keeps inner ones, so
                            // "a,,b" contributes an empty string, which is added once like any
                            // other word.
                            String[] wordArray = words.split(",");
                            if (wordArray != null && wordArray.length != 0) {
                                for (int j = 0; j < wordArray.length; j++) {
                                    String word = wordArray[j];
                                    // contains scans the list, so removing duplicates costs time
                                    // quadratic in the number of words.
                                    if (!allWords.contains(word)) {
                                        allWords.add(word);
                                    }
                                }
                            }
                        }
                    }
                    if (allWords.size() != 0) {
                        observableEmitter.onNext(allWords);
                    }
                }

                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                if (o != null && result != null) {
                    result.onResult((List<String>) o);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }

    /**
     * Finds the first row whose store_id equals storeId exactly and whose question text equals
     * text. Shared "0" rows are not searched here. When nothing matches, the caller gets only
     * onComplete.
     */
    public static void queryByStoidAndText(final String storeId, final String text, final QueryResult<Question> result) {
        Observable.create(new ObservableOnSubscribe<Question>() {
            @Override
            public void subscribe(ObservableEmitter<Question> observableEmitter) throws Exception {
                Dao<Question, Integer> dao = MyApp.dbHelper().getDao(Question.class);
                Question question = dao.queryBuilder().where().eq("store_id", storeId).and().eq("question", text).queryForFirst();
                if (question != null) {
                    observableEmitter.onNext(question);
                }
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                if (result != null && o != null) {
                    result.onResult((Question) o);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }

    /**
     * Fuzzy search that selects rows whose question contains any of the words and whose store_id
     * is storeId, then scores and marks up each hit and orders the hits by score. If a step
     * throws, for example when words is null, the error is dropped and no callback follows.
     */
    public static void loadQuestionByKey(final String storeId, final String[] words, final QueryResult<List<Question>> result) {

        Observable.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                QueryBuilder<Question, Integer> builder = MyApp.dbHelper().<Dao<Question, Integer>, Question>getDao(Question.class).queryBuilder();

                Where where = builder.where();

                // Each word adds a LIKE '%word%' clause, and or() is placed only between clauses,
                // not after the last one. ORMLite combines the clauses left to right, so the final
                // and() applies the store filter to the whole OR chain.
                int size = words.length;

                for (int i = 0; i < size; i++) {
                    String word = words[i];
                    where.like("question", "%" + word + "%");
                    if (i != size - 1) {
                        where.or();
                    }
                }
                where.and().eq("store_id", storeId);

                builder.setWhere(where);

                // The limit is applied in SQL before scoring, so the four rows kept are the first
                // four the database returns, not the four best-scoring.
                builder.limit(4L); // 最多返回4条

                List<Question> list = builder.query();

                if (list != null) {
                    int listSize = list.size();
                    for (int i = 0; i < listSize; i++) {
                        Question question = list.get(i);

                        // The score is the summed length of the words found in the question text.
                        // For example, words {"refund", "fee"} against "refund fee rules" give 6 +
                        // 3 = 9 and the display text "[refund] [fee] rules". indexOf is
                        // case-sensitive while SQLite's LIKE ignores ASCII case, so a row can
                        // match the query yet score 0.
                        int score = 0;

                        for (int j = 0; j < words.length; j++) {
                            String word = words[j];
                            if (question.getQuestion().indexOf(word) != -1) {
                                // The first word found builds the display text from the raw
                                // question. Later words edit that marked-up text, so the brackets
                                // from all the words accumulate.
                                if (TextUtils.isEmpty(question.getShowQuestion())) {
                                    // replace treats word as literal text, not as a regular
                                    // expression.
                                    question.setShowQuestion(question.getQuestion().replace(word, String.format("[%s]", word)));
                                } else {
                                    // replace marks every occurrence of the word, not only the
                                    // first one.
                                    question.setShowQuestion(question.getShowQuestion().replace(word, String.format("[%s]", word)));
                                }
                                score += word.length();
                            }
                        }
                        question.setScore(score);
                    }
                }

                // Higher scores sort first. Equal scores compare as -1 in either order, so the
                // relative order of ties is not fixed.
                Collections.sort(list, new Comparator<Question>() {
                    @Override
                    public int compare(Question question1, Question question2) {

                        if (question1.getScore() < question2.getScore()) {
                            return 1;
                        }

                        return -1;
                    }
                });

                observableEmitter.onNext(list);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                if (o != null && result != null) {
                    result.onResult((List<Question>) o);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }
}
