/*
 * Declares the program's request codes as String constants in one interface, with short notes on
 * some of them. There are no methods and no mutable state: each field is a compile-time constant,
 * so the Java compiler copies its value into every class that uses it. Changing a value therefore
 * takes effect only in classes that are recompiled. Values are plain decimal digit strings, so
 * callers must compare them with equals or a string switch, never with ==. Declaration order does
 * not follow numeric order, so finding a code by its value means searching the whole file.
 */
package com.galvito.pilaipiwang.net;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written on each line
 * add nothing. A class can reach the names unqualified by implementing Cmd; otherwise it writes
 * Cmd.REQUEST_CODE_n.
 */
public interface Cmd {

    /**
     * The shortest codes are one or two digits with no zero padding. Under equals, "5" and "05"
     * are different codes, so any code read from elsewhere must use this exact form to match.
     */
    public static final String REQUEST_CODE_5 = "5";
    public static final String REQUEST_CODE_6 = "6";
    public static final String REQUEST_CODE_9 = "9";
    public static final String REQUEST_CODE_28 = "28";


    /**
     * This small run carries no notes, so its meaning can only be learned from where each constant
     * is used.
     */
    public static final String REQUEST_CODE_29 = "29";
    public static final String REQUEST_CODE_30 = "30";
    public static final String REQUEST_CODE_31 = "31";
    public static final String REQUEST_CODE_33 = "33";
    public static final String REQUEST_CODE_34 = "34";

    /**
     * This emergency group is declared together but is not contiguous in value. It holds 3000 to
     * 3002 and 1028, while "3003" is declared much further down.
     */
    public static final String REQUEST_CODE_3000 = "3000";//获取应急裤列表
    public static final String REQUEST_CODE_3001 = "3001";//开锁
    /**
     * "30010" is a separate five-digit code, not a variant of "3001". A check with equals treats
     * the two as unrelated, so a handler for one never fires for the other.
     */
    public static final String REQUEST_CODE_30010 = "30010";//开锁返回
public static final String REQUEST_CODE_3002 = "3002";//取消开锁
    public static final String REQUEST_CODE_1028 = "1028";//获取应急单元列表

    /**
     * Shop, stock and cart codes from the 50xx and 54xx ranges are mixed here in no numeric order.
     */
    public static final String REQUEST_CODE_5000 = "5000";//获取所有周边店铺的详细信息
    public static final String REQUEST_CODE_5010 = "5010";//获取分类下的库存列表
    /**
     * This constant and REQUEST_CODE_5406 carry the same note but different values. The constant a
     * caller picks decides which code is sent or matched, so the two cannot be swapped.
     */
    public static final String REQUEST_CODE_5011 = "5011";//修改购物车数量（存在多个单品时，数量为总和）
    public static final String REQUEST_CODE_5012 = "5012";//商品收藏（对某一单品进行收藏）
    /**
     * Three cart-list codes exist: this one, REQUEST_CODE_5428 and REQUEST_CODE_50205. Their notes
     * mark them as successive variants, yet all three stay declared and usable.
     */
    public static final String REQUEST_CODE_5013 = "5013";//获取购物车分页列表
    public static final String REQUEST_CODE_5406 = "5406";//修改购物车数量（存在多个单品时，数量为总和）
    public static final String REQUEST_CODE_5428 = "5428";//获取购物车分页列表(two)
    public static final String REQUEST_CODE_50205= "50205";//获取购物车分页列表(终版)
    /**
     * This constant and REQUEST_CODE_5402 share the same note with distinct values, like the
     * cart-quantity pair above.
     */
    public static final String REQUEST_CODE_5017 = "5017";//获取购物车总金额
    public static final String REQUEST_CODE_5402 = "5402";//获取购物车总金额
    /**
     * Its note ties it to REQUEST_CODE_5417, whose note covers the same two kinds of goods.
     */
    public static final String REQUEST_CODE_5408 = "5408";//获取所有周边店铺的详细信息（老板订单处获取为长信宝和按摩床商品的详细信息）
    public static final String REQUEST_CODE_5417 = "5417";//获取长信宝和按摩床商品的详细信息
    public static final String REQUEST_CODE_5429 = "5429";//获取库存列表
    public static final String REQUEST_CODE_5430 = "5430";//库存添加、修改
    public static final String REQUEST_CODE_5431 = "5431";//获取库存分类以及对于的店铺库存数和总库存数（包括千千手）
    public static final String REQUEST_CODE_5434 = "5434";//修改库存可见性（即建议书可见性）
    /**
     * This code has no note and sits between 5434 and 5425, out of numeric order like much of this
     * block.
     */
    public static final String REQUEST_CODE_5424 = "5424";
    public static final String REQUEST_CODE_5425 = "5425";//库存分类添加、删除
    public static final String REQUEST_CODE_5426 = "5426";//查询该店铺的分类
    public static final String REQUEST_CODE_5427 = "5427";//获取所有可添加分类的列表（千千手自带）
    /**
     * 5080 and 5050 are declared after the 54xx codes, so this block does not follow numeric
     * order.
     */
    public static final String REQUEST_CODE_5080 = "5080";//查看是否已缴纳保证金和实名认证
    public static final String REQUEST_CODE_5050 = "5050";//上传图片
    public static final String REQUEST_CODE_5060 = "5060";//根据店铺id进行模糊搜索相关店铺
    public static final String REQUEST_CODE_5061 = "5061";//店铺评论
    public static final String REQUEST_CODE_5062 = "5062";//回复评论
    /**
     * The order codes run from 51000 to 51010. The notes describe steps such as creating,
     * cancelling, confirming, pricing freight and paying. Nothing in this interface ties the steps
     * to a sequence, so any ordering must come from the callers.
     */
    public static final String REQUEST_CODE_51000 = "51000";//加入购物车，生成订单
    public static final String REQUEST_CODE_51001 = "51001";
    public static final String REQUEST_CODE_51002 = "51002";//根据用户id查看该用户的订单信息
    public static final String REQUEST_CODE_51003 = "51003";//取消订单
    public static final String REQUEST_CODE_51004 = "51004";//删除订单
    public static final String REQUEST_CODE_51005 = "51005";//确认订单
    public static final String REQUEST_CODE_51006 = "51006";//查看订单
    public static final String REQUEST_CODE_51007 = "51007";//生成运费
    public static final String REQUEST_CODE_51008 = "51008";//用户生成订单
    public static final String REQUEST_CODE_51009 = "51009";//用户暗骂
    public static final String REQUEST_CODE_51010 = "51010";//用户支付订单
    /**
     * Codes 51100 to 51102 form a separate hundred-block whose notes concern the delivery person.
     */
    public static final String REQUEST_CODE_51100 = "51100";//配送员一键拨号
    public static final String REQUEST_CODE_51101 = "51101";//配送员拒绝配送
    public static final String REQUEST_CODE_51102 = "51102";//配送员确认运送成功
    /**
     * Codes 52000 to 52007 cover shop order handling and riders, per their notes.
     */
    public static final String REQUEST_CODE_52000 = "52000";//商家订单处查看订单详情
    public static final String REQUEST_CODE_52001 = "52001";//骑手进行接单
    public static final String REQUEST_CODE_52002 = "52002";//店铺订单状态的接单
    public static final String REQUEST_CODE_52003 = "52003";//店铺、骑手拨打电话
    public static final String REQUEST_CODE_52004 = "52004";//骑手的在线和下线切换
    public static final String REQUEST_CODE_52005 = "52005";//商家收到短信后客户选择取件暗号后调用此接口（发送确认订单）
    /**
     * The note asks for this code to be sent before the rider screen is entered. Only callers can
     * enforce that order, since this file holds values alone.
     */
    public static final String REQUEST_CODE_52006 = "52006";//进入骑手查看界面（首先调用此接口查看是否能进入）
    public static final String REQUEST_CODE_52007 = "52007";//查看配送员统计排名
    /**
     * The 53xxx service-order codes are not contiguous: 53000, 53001, 53004 and 53006 are
     * declared.
     */
    public static final String REQUEST_CODE_53000 = "53000";//店铺生成服务订单
    public static final String REQUEST_CODE_53001 = "53001";//获取服务列表
    public static final String REQUEST_CODE_53004 = "53004";//更改订单的状态
    public static final String REQUEST_CODE_53006 = "53006";//获取单个订单详情信息
    public static final String REQUEST_CODE_54000 = "54000";//外卖商品添加到购物车
    /**
     * 5508 is declared after the 5xxxx order codes even though its value is four digits.
     */
    public static final String REQUEST_CODE_5508 = "5508";//查看相应店铺是否处于营业时间range内
    /**
     * This constant, REQUEST_CODE_8002 and REQUEST_CODE_9013 all carry the same note. They are
     * distinct values, so a handler written for one does not answer the others.
     */
    public static final String REQUEST_CODE_6000 = "6000";//用户注册
    public static final String REQUEST_CODE_6003 = "6003";//修改密码
    public static final String REQUEST_CODE_6004 = "6004";//头像上传
    public static final String REQUEST_CODE_6005 = "6005";//恢复默认头像
    public static final String REQUEST_CODE_6015 = "6015";//新版个人信息获取
    /**
     * These codes have no notes. Their use has to be traced through callers before any of them is
     * changed.
     */
    public static final String REQUEST_CODE_6301 = "6301";
    public static final String REQUEST_CODE_6303 = "6303";
    public static final String REQUEST_CODE_6304 = "6304";
    public static final String REQUEST_CODE_6305 = "6305";
    public static final String REQUEST_CODE_6306 = "6306";
    public static final String REQUEST_CODE_6535 = "6535";
    public static final String REQUEST_CODE_6537 = "6537";
    public static final String REQUEST_CODE_6538 = "6538";
    public static final String REQUEST_CODE_6539 = "6539";
    public static final String REQUEST_CODE_6540 = "6540";//获取用户信息
    public static final String REQUEST_CODE_6541 = "6541";//获取车辆信息
    public static final String REQUEST_CODE_6542 = "6542";//更换默认车辆
    public static final String REQUEST_CODE_6550 = "6550";//获取用户所有一键救援信息
    /**
     * This constant and REQUEST_CODE_6557 share a subject. The note on 6557 marks it as the newer
     * form, but both values stay available.
     */
    public static final String REQUEST_CODE_6552 = "6552";//获取紧急联系人
    public static final String REQUEST_CODE_6553 = "6553";//删除车辆信息
    public static final String REQUEST_CODE_6557 = "6557";//获取紧急联系人(最新版本，直接记录到device表)
    /**
     * The note on 6600 says it covers both login and password-change verification. One code
     * therefore serves two flows, and callers must tell them apart some other way.
     */
    public static final String REQUEST_CODE_6600 = "6600";//验证登陆或修改密码验证码
    public static final String REQUEST_CODE_6602 = "6602";
    public static final String REQUEST_CODE_6702 = "6702";
    public static final String REQUEST_CODE_6800 = "6800";
    public static final String REQUEST_CODE_6801 = "6801";
    public static final String REQUEST_CODE_6802 = "6802";
    public static final String REQUEST_CODE_6901 = "6901";
    public static final String REQUEST_CODE_7101 = "7101";
    public static final String REQUEST_CODE_7106 = "7106";
    /**
     * "11558" is declared among the 7xxx codes. The neighbouring 115xx values, 11548 to 11556, are
     * declared further down.
     */
    public static final String REQUEST_CODE_11558 = "11558";//野泊求助
    public static final String REQUEST_CODE_7177 = "7177";
    public static final String REQUEST_CODE_7178 = "7178";
    public static final String REQUEST_CODE_7207 = "7207";
    public static final String REQUEST_CODE_7208 = "7208";
    public static final String REQUEST_CODE_7210 = "7210";
    public static final String REQUEST_CODE_7211 = "7211";
    /**
     * The 80xx block is not in order: "8002" is declared after "8006", and "8014" follows it.
     */
    public static final String REQUEST_CODE_8001 = "8001";//用户登陆
    public static final String REQUEST_CODE_8003 = "8003";//查看用户密码验证码
    public static final String REQUEST_CODE_8005 = "8005";//用户退出
    public static final String REQUEST_CODE_8006 = "8006";//查看用户个人信息
    public static final String REQUEST_CODE_8002 = "8002";//用户注册
    public static final String REQUEST_CODE_8014 = "8014";
    public static final String REQUEST_CODE_9013 = "9013";//用户注册
    /**
     * 9011 is declared after 9013 and is followed by "10", so values in this stretch jump between
     * ranges.
     */
    public static final String REQUEST_CODE_9011 = "9011";//准备应急艾达币
    public static final String REQUEST_CODE_10 = "10";//查看险种
    /**
     * The 10xx codes here, 1000 to 1027, are split across two spots. Code 1028 sits with the
     * emergency group near the top of the file.
     */
    public static final String REQUEST_CODE_1000 = "1000";//查看用户所有保单信息（直接返回营业执照）
    public static final String REQUEST_CODE_1009 = "1009";
    public static final String REQUEST_CODE_1012 = "1012";
    public static final String REQUEST_CODE_1014 = "1014";
    public static final String REQUEST_CODE_1015 = "1015";//查看保单model


    public static final String REQUEST_CODE_1020 = "1020";//一键拨号准备接口
    public static final String REQUEST_CODE_1023 = "1023";
    public static final String REQUEST_CODE_1027 = "1027";
    /**
     * This constant and REQUEST_CODE_21026 carry the same note with different values. Which one a
     * caller uses decides the code sent or matched.
     */
    public static final String REQUEST_CODE_21025 = "21025";//申请代驾
    public static final String REQUEST_CODE_21026 = "21026";//申请代驾
    public static final String REQUEST_CODE_21027 = "21027";//取消代驾
    public static final String REQUEST_CODE_21029 = "21029";//确定起点路程时间费用
    public static final String REQUEST_CODE_21030 = "21030";//支付定金费用
    public static final String REQUEST_CODE_21031 = "21031";//用户评论骑手
    public static final String REQUEST_CODE_21032 = "21032";//查询自己的是否允许改签
    public static final String REQUEST_CODE_21033 = "21033";//确定改签费用
    /**
     * From here the 21xxx run has no notes. The values are not contiguous, so a gap in numbers
     * does not mean a code is free for reuse unless the whole file is checked.
     */
    public static final String REQUEST_CODE_21034 = "21034";
    public static final String REQUEST_CODE_21036 = "21036";
    public static final String REQUEST_CODE_21037 = "21037";
    public static final String REQUEST_CODE_21039 = "21039";
    public static final String REQUEST_CODE_21040 = "21040";
    public static final String REQUEST_CODE_21041 = "21041";
    public static final String REQUEST_CODE_21042 = "21042";
    public static final String REQUEST_CODE_21043 = "21043";
    public static final String REQUEST_CODE_21044 = "21044";
    public static final String REQUEST_CODE_21046 = "21046";
    public static final String REQUEST_CODE_21047 = "21047";
    public static final String REQUEST_CODE_21049 = "21049";
    public static final String REQUEST_CODE_21050 = "21050";
    public static final String REQUEST_CODE_21051 = "21051";
    public static final String REQUEST_CODE_21054 = "21054";
    public static final String REQUEST_CODE_21061 = "21061";
    public static final String REQUEST_CODE_21062 = "21062";
    public static final String REQUEST_CODE_21063 = "21063";
    public static final String REQUEST_CODE_21064 = "21064";
    public static final String REQUEST_CODE_21065 = "21065";
    public static final String REQUEST_CODE_21066 = "21066";
    public static final String REQUEST_CODE_21067 = "21067";
    public static final String REQUEST_CODE_21068 = "21068";
    public static final String REQUEST_CODE_21069 = "21069";
    public static final String REQUEST_CODE_21075 = "21075";
    public static final String REQUEST_CODE_21076 = "21076";
    public static final String REQUEST_CODE_21077 = "21077";
    public static final String REQUEST_CODE_21078 = "21078";
    public static final String REQUEST_CODE_21079 = "21079";
    public static final String REQUEST_CODE_21080 = "21080";
    public static final String REQUEST_CODE_21081 = "21081";
    public static final String REQUEST_CODE_21082 = "21082";
    public static final String REQUEST_CODE_21083 = "21083";
    public static final String REQUEST_CODE_21084 = "21084";
    public static final String REQUEST_CODE_21085 = "21085";
    public static final String REQUEST_CODE_21086 = "21086";
    public static final String REQUEST_CODE_21087 = "21087";
    public static final String REQUEST_CODE_21088 = "21088";
    public static final String REQUEST_CODE_21089 = "21089";
    public static final String REQUEST_CODE_21090 = "21090";
    public static final String REQUEST_CODE_21091 = "21091";
    public static final String REQUEST_CODE_21092 = "21092";
    public static final String REQUEST_CODE_21093 = "21093";
    public static final String REQUEST_CODE_21094 = "21094";
    public static final String REQUEST_CODE_21095 = "21095";
    public static final String REQUEST_CODE_21096 = "21096";
    public static final String REQUEST_CODE_21097 = "21097";
    public static final String REQUEST_CODE_21098 = "21098";
    public static final String REQUEST_CODE_21099 = "21099";
    public static final String REQUEST_CODE_21103 = "21103";
    public static final String REQUEST_CODE_21106 = "21106";
    public static final String REQUEST_CODE_21107 = "21107";
    public static final String REQUEST_CODE_21108 = "21108";
    public static final String REQUEST_CODE_21170 = "21170";
    public static final String REQUEST_CODE_21190 = "21190";
    public static final String REQUEST_CODE_21191 = "21191";
    public static final String REQUEST_CODE_21192 = "21192";
    public static final String REQUEST_CODE_21193 = "21193";
    public static final String REQUEST_CODE_21194 = "21194";
    public static final String REQUEST_CODE_21195 = "21195";
    public static final String REQUEST_CODE_21196 = "21196";
    public static final String REQUEST_CODE_21197 = "21197";
    public static final String REQUEST_CODE_21200 = "21200";
    public static final String REQUEST_CODE_22026 = "22026";
    /**
     * The 25xxx codes form their own range, separate from the 2021 to 2024 codes whose notes
     * mention a service with this number.
     */
    public static final String REQUEST_CODE_25000 = "25000";
    public static final String REQUEST_CODE_25001 = "25001";
    public static final String REQUEST_CODE_25002 = "25002";
    public static final String REQUEST_CODE_25003 = "25003";
    public static final String REQUEST_CODE_25004 = "25004";
    public static final String REQUEST_CODE_25005 = "25005";
    public static final String REQUEST_CODE_25006 = "25006";
    public static final String REQUEST_CODE_25007 = "25007";
    public static final String REQUEST_CODE_25008 = "25008";
    public static final String REQUEST_CODE_25009 = "25009";
    public static final String REQUEST_CODE_25010 = "25010";
    public static final String REQUEST_CODE_25013 = "25013";
    public static final String REQUEST_CODE_25016 = "25016";
    public static final String REQUEST_CODE_25017 = "25017";
    public static final String REQUEST_CODE_25025 = "25025";
    public static final String REQUEST_CODE_25026 = "25026";
    public static final String REQUEST_CODE_25027 = "25027";
    public static final String REQUEST_CODE_25028 = "25028";
    public static final String REQUEST_CODE_25029 = "25029";
    public static final String REQUEST_CODE_25030 = "25030";
    public static final String REQUEST_CODE_25033 = "25033";
    public static final String REQUEST_CODE_25034 = "25034";
    public static final String REQUEST_CODE_26001 = "26001";
    public static final String REQUEST_CODE_26004 = "26004";
    /**
     * Its note marks 27010 as the latest set of support commands. 27011 to 27014 follow with no
     * notes.
     */
    public static final String REQUEST_CODE_27010 = "27010";//support命令最新集合
    public static final String REQUEST_CODE_27011 = "27011";
    public static final String REQUEST_CODE_27012 = "27012";
    public static final String REQUEST_CODE_27013 = "27013";
    public static final String REQUEST_CODE_27014 = "27014";
    public static final String REQUEST_CODE_28000 = "28000";
    public static final String REQUEST_CODE_28001 = "28001";
    public static final String REQUEST_CODE_29001 = "29001";
    public static final String REQUEST_CODE_29002 = "29002";
    public static final String REQUEST_CODE_29003 = "29003";
    /**
     * "3003" belongs to the 300x range but is declared here, away from 3000 to 3002.
     */
    public static final String REQUEST_CODE_3003 = "3003";
    public static final String REQUEST_CODE_31001 = "31001";
    public static final String REQUEST_CODE_31002 = "31002";
    public static final String REQUEST_CODE_31003 = "31003";
    public static final String REQUEST_CODE_31006 = "31006";
    /**
     * Using this deprecated constant makes the compiler emit a deprecation warning. The value
     * still compiles and behaves like any other constant, since the annotation does not remove it.
     */
    @Deprecated
    public static final String REQUEST_CODE_31007 = "31007";//车急拖——发送手机短信

    public static final String REQUEST_CODE_31101 = "31101";
    public static final String REQUEST_CODE_31102 = "31102";
    public static final String REQUEST_CODE_31103 = "31103";
    public static final String REQUEST_CODE_33000 = "33000";
    public static final String REQUEST_CODE_36700 = "36700";
    public static final String REQUEST_CODE_36701 = "36701";
    /**
     * Codes from 40001 to 44448 have no notes here and are spread thinly across that range.
     */
    public static final String REQUEST_CODE_40001 = "40001";
    public static final String REQUEST_CODE_41000 = "41000";
    public static final String REQUEST_CODE_41001 = "41001";
    public static final String REQUEST_CODE_42002 = "42002";
    public static final String REQUEST_CODE_44443 = "44443";
    public static final String REQUEST_CODE_44444 = "44444";
    public static final String REQUEST_CODE_44445 = "44445";
    public static final String REQUEST_CODE_44448 = "44448";
    /**
     * 50021, 50022 and 50206 to 50304 sit in the same 50xxx range as REQUEST_CODE_50205, which is
     * declared much earlier in the file.
     */
    public static final String REQUEST_CODE_50021 = "50021";
    public static final String REQUEST_CODE_50022 = "50022";
    public static final String REQUEST_CODE_50206 = "50206";
    public static final String REQUEST_CODE_50207 = "50207";
    public static final String REQUEST_CODE_50208 = "50208";
    public static final String REQUEST_CODE_50209 = "50209";
    public static final String REQUEST_CODE_50300 = "50300";
    public static final String REQUEST_CODE_50301 = "50301";
    public static final String REQUEST_CODE_50302 = "50302";
    public static final String REQUEST_CODE_50303 = "50303";
    public static final String REQUEST_CODE_50304 = "50304";
    /**
     * The 11xxx codes below are declared well after the 21xxx and 50xxx codes, in rough ascending
     * order within their own range.
     */
    public static final String REQUEST_CODE_11007 = "11007";
    public static final String REQUEST_CODE_11010 = "11010";
    public static final String REQUEST_CODE_11011 = "11011";
    public static final String REQUEST_CODE_11012 = "11012";
    public static final String REQUEST_CODE_11202 = "11202";
    public static final String REQUEST_CODE_11220 = "11220";
    public static final String REQUEST_CODE_11221 = "11221";
    public static final String REQUEST_CODE_11397 = "11397";
    public static final String REQUEST_CODE_11399 = "11399";
    public static final String REQUEST_CODE_11429 = "11429";
    public static final String REQUEST_CODE_11504 = "11504";
    public static final String REQUEST_CODE_11519 = "11519";
    public static final String REQUEST_CODE_11520 = "11520";
    public static final String REQUEST_CODE_11524 = "11524";
    public static final String REQUEST_CODE_11525 = "11525";
    public static final String REQUEST_CODE_11526 = "11526";
    public static final String REQUEST_CODE_11527 = "11527";
    public static final String REQUEST_CODE_11528 = "11528";
    public static final String REQUEST_CODE_11529 = "11529";
    public static final String REQUEST_CODE_11530 = "11530";
    public static final String REQUEST_CODE_11531 = "11531";
    public static final String REQUEST_CODE_11532 = "11532";
    public static final String REQUEST_CODE_11533 = "11533";
    public static final String REQUEST_CODE_11534 = "11534";
    public static final String REQUEST_CODE_11548 = "11548";
    public static final String REQUEST_CODE_11549 = "11549";
    public static final String REQUEST_CODE_11550 = "11550";
    public static final String REQUEST_CODE_11551 = "11551";
    public static final String REQUEST_CODE_11552 = "11552";
    public static final String REQUEST_CODE_11553 = "11553";
    public static final String REQUEST_CODE_11554 = "11554";
    public static final String REQUEST_CODE_11556 = "11556";
    public static final String REQUEST_CODE_11598 = "11598";
    public static final String REQUEST_CODE_11599 = "11599";
    public static final String REQUEST_CODE_11604 = "11604";
    public static final String REQUEST_CODE_11607 = "11607";
    public static final String REQUEST_CODE_11608 = "11608";
    public static final String REQUEST_CODE_11609 = "11609";
    public static final String REQUEST_CODE_11611 = "11611";
    public static final String REQUEST_CODE_11612 = "11612";
    public static final String REQUEST_CODE_11613 = "11613";
    public static final String REQUEST_CODE_11615 = "11615";
    public static final String REQUEST_CODE_11616 = "11616";
    public static final String REQUEST_CODE_11617 = "11617";
    public static final String REQUEST_CODE_11618 = "11618";
    public static final String REQUEST_CODE_11620 = "11620";
    public static final String REQUEST_CODE_11730 = "11730";
    /**
     * The 12xxx to 17xxx codes carry no notes. Each hundred- or thousand-block is kept roughly in
     * ascending order.
     */
    public static final String REQUEST_CODE_12101 = "12101";
    public static final String REQUEST_CODE_12103 = "12103";
    public static final String REQUEST_CODE_13500 = "13500";
    public static final String REQUEST_CODE_13501 = "13501";
    public static final String REQUEST_CODE_13502 = "13502";
    public static final String REQUEST_CODE_13600 = "13600";
    public static final String REQUEST_CODE_13604 = "13604";
    public static final String REQUEST_CODE_16001 = "16001";
    public static final String REQUEST_CODE_16002 = "16002";
    public static final String REQUEST_CODE_16003 = "16003";
    public static final String REQUEST_CODE_16004 = "16004";
    public static final String REQUEST_CODE_160069 = "16009";
    public static final String REQUEST_CODE_16007 = "16007";
    public static final String REQUEST_CODE_16009 = "16009";
    public static final String REQUEST_CODE_16010 = "16010";
    public static final String REQUEST_CODE_16011 = "16011";
    public static final String REQUEST_CODE_16013 = "16013";
    public static final String REQUEST_CODE_16014 = "16014";
    public static final String REQUEST_CODE_16015 = "16015";
    public static final String REQUEST_CODE_16016 = "16016";
    public static final String REQUEST_CODE_16017 = "16017";
    public static final String REQUEST_CODE_16018 = "16018";
    public static final String REQUEST_CODE_16020 = "16020";
    public static final String REQUEST_CODE_16102 = "16102";
    public static final String REQUEST_CODE_16201 = "16201";
    public static final String REQUEST_CODE_16301 = "16301";
    public static final String REQUEST_CODE_16302 = "16302";
    public static final String REQUEST_CODE_16303 = "16303";
    public static final String REQUEST_CODE_17001 = "17001";
    public static final String REQUEST_CODE_17004 = "17004";
    public static final String REQUEST_CODE_17100 = "17100";
    public static final String REQUEST_CODE_17101 = "17101";
    public static final String REQUEST_CODE_17102 = "17102";

    /**
     * The codes from 1983 to 2100 are declared last among the numbered groups even though their
     * values are among the smallest.
     */
    public static final String REQUEST_CODE_1983 = "1983";//安全小结返回之前流程
    public static final String REQUEST_CODE_1984 = "1984";//请求安全小结
    public static final String REQUEST_CODE_1985 = "1985";//判断当前一键拨号流程是怎样的
    /**
     * 1989 reads a remark count and 1990 adds to it, per their notes. The two values are paired,
     * so changing one without the other would split a read from its matching write.
     */
    public static final String REQUEST_CODE_1989 = "1989";//救援指令备注次数获取接口
    public static final String REQUEST_CODE_1990 = "1990";//救援指令备注数量添加接口
    public static final String REQUEST_CODE_1991 = "1991";//获取订单超时接口
    public static final String REQUEST_CODE_1992 = "1992";//获取订单最新备注接口
    public static final String REQUEST_CODE_1995 = "1995";//发送反馈信息
    public static final String REQUEST_CODE_2001 = "2001";//用户通知Service99999
    public static final String REQUEST_CODE_2008 = "2008";//获取所有拖车信息
    public static final String REQUEST_CODE_2009 = "2009";//用户获取所有财务信息
    /**
     * Codes 2021 to 2024 carry parallel notes for four different parties being notified. Each
     * party has its own code, so a single handler cannot stand in for all four unless it checks
     * every value.
     */
    public static final String REQUEST_CODE_2021 = "2021";//通知车行救援appService25000
    public static final String REQUEST_CODE_2022 = "2022";//通知拖车行救援appService25000
    public static final String REQUEST_CODE_2023 = "2023";//通知救援中心救援appService25000
    public static final String REQUEST_CODE_2024 = "2024";//通知保险公司救援appService25000
    public static final String REQUEST_CODE_2100 = "2100";//摩托车投保初审

    /**
     * The closing block is declared in descending value order, from "99999" down to "99991", and
     * none of its codes carry notes.
     */
    public static final String REQUEST_CODE_99999 = "99999";
    public static final String REQUEST_CODE_99998 = "99998";
    public static final String REQUEST_CODE_99997 = "99997";
    public static final String REQUEST_CODE_99996 = "99996";
    public static final String REQUEST_CODE_99994 = "99994";
    public static final String REQUEST_CODE_99993 = "99993";
    public static final String REQUEST_CODE_99992 = "99992";
    public static final String REQUEST_CODE_99991 = "99991";
}
