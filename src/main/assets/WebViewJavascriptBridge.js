// The page side of the SDK's JS bridge. Messages the page sends are queued; the native side is
// told through a yy:// navigation and fetches the queue, which comes back as yy://return/_fetchQueue/.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var frame;
    var sendQueue = [];
    var handlers = {};
    var callbacks = {};
    var uid = 1;

    function notifyNative(url) {
        if (!frame) {
            frame = document.createElement('iframe');
            frame.style.display = 'none';
            document.documentElement.appendChild(frame);
        }
        frame.src = url;
    }

    function send(message, callback) {
        if (callback) {
            var callbackId = 'cb_' + (uid++) + '_' + new Date().getTime();
            callbacks[callbackId] = callback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        notifyNative('yy://__QUEUE_MESSAGE__/');
    }

    function dispatch(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete callbacks[message.responseId];
            }
            return;
        }
        var reply;
        if (message.callbackId) {
            var callbackId = message.callbackId;
            reply = function (data) {
                send({responseId: callbackId, responseData: data});
            };
        }
        var handler = handlers[message.handlerName] || bridge._messageHandler;
        if (handler) {
            handler(message.data, reply || function () {});
        }
    }

    var bridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            send({handlerName: name, data: data}, callback);
        },
        send: function (data, callback) {
            send({data: data}, callback);
        },
        init: function (messageHandler) {
            bridge._messageHandler = messageHandler;
        },
        _fetchQueue: function () {
            var queue = JSON.stringify(sendQueue);
            sendQueue = [];
            notifyNative('yy://return/_fetchQueue/' + encodeURIComponent(queue));
        },
        _handleMessageFromNative: function (json) {
            dispatch(typeof json === 'string' ? JSON.parse(json) : json);
        }
    };
    window.WebViewJavascriptBridge = bridge;
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = bridge;
    document.dispatchEvent(event);
})();
