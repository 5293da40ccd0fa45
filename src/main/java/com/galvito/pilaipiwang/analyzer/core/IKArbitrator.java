package com.galvito.pilaipiwang.analyzer.core;

import java.util.Stack;
import java.util.TreeSet;

/**
 * IK分词歧义裁决器
 */
class IKArbitrator {


	IKArbitrator() {

	}

	/**
	 * 分词歧义处理
	 *
	 * @param context 分词算法上下文
	 * @param useSmart 为true，使用智能分词策略
	 *
	 * 非智能分词：细粒度输出所有可能的切分结果
	 * 智能分词： 对分词结果进行歧义判断
	 */
	void process(AnalyzeContext context, boolean useSmart) {
		QuickSortSet orgLexemes = context.getOrgLexemes();
		Lexeme orgLexeme = orgLexemes.pollFirst();

		LexemePath crossPath = new LexemePath();
		while (orgLexeme != null) {
			// A false result means orgLexeme does not overlap the open path. That path is closed
			// and output, and a new path starts with orgLexeme.
			if (!crossPath.addCrossLexeme(orgLexeme)) {
				// 找到与crossPath不相交的下一个crossPath

                if (crossPath.size() == 1 || !useSmart) {
                    // crossPath没有歧义 或者 不做歧义处理
                    // 直接输出当前crossPath
					context.addLexemePath(crossPath);
                } else {
                    // 对当前的crossPath进行歧义处理
					QuickSortSet.Cell headCell = crossPath.getHead();
					LexemePath judgeResult = this.judge(headCell, crossPath.getPathLength());

					context.addLexemePath(judgeResult);
                }

				// 把orgLexeme加入新的crossPath中
				crossPath = new LexemePath();
				crossPath.addCrossLexeme(orgLexeme);
			}
			orgLexeme = orgLexemes.pollFirst();
		}


		// 处理最后的path
        if (crossPath.size() == 1 || !useSmart) {
            // crossPath没有歧义 或者 不做歧义处理
            // 直接输出当前crossPath
			context.addLexemePath(crossPath);
        } else {
            // 对当前的crossPath进行歧义处理
			QuickSortSet.Cell headCell = crossPath.getHead();
			// The loop outputs a path only when a non-overlapping lexeme arrives, so the path
			// still open at the end is handled here.
			LexemePath judgeResult = this.judge(headCell, crossPath.getPathLength());
			context.addLexemePath(judgeResult);
        }

	}

	/**
	 * 歧义识别，返回识别后的最优LexemePath
	 *
	 * @param lexemeCell 歧义路径链表头
	 * @param fullTextLength 歧义路径文本长度
	 * @return 返回得分最高的最优路径
	 */
	private LexemePath judge(QuickSortSet.Cell lexemeCell, int fullTextLength) {
		// 候选路径集合
		TreeSet<LexemePath> pathOptions = new TreeSet<>();
		// lastOne is changed by every forward and back pass, so each candidate is stored as a
		// copy.
		LexemePath lastOne = new LexemePath();

		// 歧义routePath （纵向歧义）
		Stack<QuickSortSet.Cell> conflictStack = this.forwardPath(lexemeCell, lastOne);
		pathOptions.add(lastOne.copy());

		// 对crossPath进行一次rollBack，再ForwardPath
		// 发生冲突的cell
		QuickSortSet.Cell c;
		// Each conflicting cell is retried by rolling lastOne back until the cell fits, then
		// walking forward from it. Conflicts found in these walks are not pushed.
		while (!conflictStack.isEmpty()) {
			c = conflictStack.pop();
			// 回滚
			this.backPath(c.getLexeme(), lastOne);
			// 向前处理
			this.forwardPath(c, lastOne);
			// TreeSet keeps one entry for paths that compare equal, and first() gives the lowest
			// path under LexemePath's ordering.
			pathOptions.add(lastOne.copy());
		}


		//返回集合中的最优方案
		return pathOptions.first();
	}

	/**
	 * 向前遍历，添加词元，构造一个无歧义的词元组合
	 *
	 * @param lexemeCell 词元链表表头
	 * @param path 已发现的路径
	 * @return 歧义路径链表栈
	 */
	private Stack<QuickSortSet.Cell> forwardPath(QuickSortSet.Cell lexemeCell, LexemePath path) {
		// 发生冲突的Lexeme栈
		Stack<QuickSortSet.Cell> conflictStack = new Stack<>();
		QuickSortSet.Cell headCell = lexemeCell;
		// The walk stops at the end of the chain or at a cell that has no lexeme.
		while (headCell != null && headCell.getLexeme() != null) {
			if (!path.addNotCrossLexeme(headCell.getLexeme())) {
				// 与已有路径相交
				conflictStack.push(headCell);
			}
			headCell = headCell.getNext();
		}
		return conflictStack;
	}

	/**
	 * 回滚词元链，直到它能够接受指定的词元
	 *
	 * @param l 回滚到能容纳的词元
	 * @param path 路径信息
     */
	private void backPath(Lexeme l, LexemePath path) {
		// Tail lexemes are removed until l no longer crosses the path.
		while (path.checkCross(l)) {
			path.removeTail();
		}
	}


}
