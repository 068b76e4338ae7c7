package kd.laver.dfa.business.wechat;

/**
 * 微信服务(对话助手页面持有，尚无调用)
 *
 */
public class WeChatService {

}
